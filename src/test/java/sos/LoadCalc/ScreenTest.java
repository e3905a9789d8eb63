/*
 * Shared base for the screen tests: it seeds and reads the app's preference store, types into and
 * clicks views, and walks the summary through opening a screen and taking back its result. A test
 * calls startSummary, triggers a start, calls openNext, works on the returned screen until it
 * finishes, then calls returnFrom. The summary and opened fields carry state between those calls.
 */
package sos.LoadCalc;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Drives the app as a user does: the summary screen, its menu and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	/**
	 * Replaced by every startSummary call; the helpers always act on the latest one.
	 */
	ActivityController<LoadCalculatorActivity> summary;
	/**
	 * The start request that openNext carried out; returnFrom replays it so the result is matched
	 * to that request.
	 */
	IntentForResult opened;

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sos_values", Context.MODE_PRIVATE);
	}

	/**
	 * Takes keys and values in alternating order, so an odd count fails on the last key. commit
	 * writes at once, so an activity built next reads the values.
	 */
	static void store(String... keysAndValues) {
		SharedPreferences.Editor e = prefs().edit();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			e.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		e.commit();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void click(Dialog d, int id) {
		assertTrue(d.findViewById(id).performClick());
	}

	/**
	 * setText fires the view's text watchers at once, so screens recompute before the next
	 * assertion.
	 */
	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * performClick returns true only when a click listener is attached, so clicking a view with no
	 * listener fails the test.
	 */
	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** Picks the options menu item with this title, as the menu that the activity fills offers it. */
	static void menu(Activity a, String title) {
		Menu m = new RoboMenu(a);
		// A fresh menu is filled on every call, and the first item whose title matches exactly is
		// selected.
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			if (m.getItem(i).getTitle().toString().equals(title)) {
				a.onOptionsItemSelected(m.getItem(i));
				return;
			}
		}
		fail("no menu item " + title);
	}

	LoadCalculatorActivity startSummary() {
		summary = Robolectric.buildActivity(LoadCalculatorActivity.class).setup();
		return summary.get();
	}

	/** Starts the screen that the summary asked for, as the system would. */
	Activity openNext() {
		// Null when nothing was started for a result, and the build below then throws.
		opened = shadowOf(summary.get()).getNextStartedActivityForResult();
		// The summary is paused first, as it would be when another screen comes over it.
		summary.pause();
		try {
			return Robolectric.buildActivity(
					Class.forName(opened.intent.getComponent().getClassName()).asSubclass(Activity.class),
					opened.intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands a closed screen's result back to the summary, which then comes to the front again. */
	void returnFrom(Activity screen) {
		assertTrue(screen.isFinishing());
		// The screen's result code and data go back with the original request intent; resume then
		// runs the summary's resume step, after which the tests expect the new totals.
		shadowOf(summary.get()).receiveResult(opened.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		summary.resume();
	}
}
