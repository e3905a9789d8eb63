/*
 * Launches the activity the manifest marks as launcher and prints its title and seven labelled
 * summary fields. The names and ids arrays pair by index and the loop is bounded by ids, so both
 * must keep the same length and order.
 */
package sos.LoadCalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host: Robolectric starts the activity that the manifest names as launcher
 * and this prints what the summary screen shows. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Null when the manifest names no launcher, and the class lookup below would then fail.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		String[] names = { "Lighting Loads", "Range Loads", "A/C Heating Loads", "Other Loads",
				"Total Feeder Load", "Total Feeder Amps", "Neutral Load" };
		int[] ids = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5,
				R.id.editText6, R.id.editText7 };
		// Nothing is asserted, so the run passes whatever values the fields hold.
		System.out.println(a.getTitle());
		for (int i = 0; i < ids.length; i++) {
			System.out.println(names[i] + ": " + ((TextView) a.findViewById(ids[i])).getText());
		}
	}
}
