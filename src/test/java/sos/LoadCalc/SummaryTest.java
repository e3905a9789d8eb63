/*
 * Checks the summary screen itself: totals read from the store at start, Save to SD with its
 * permission request and file name, and the About dialog. It also covers the three exits that
 * clear every value, the long-press menu on the heading, state kept through recreation, and the
 * screenshot mail. Store values are seeded before startSummary so the new summary reads them
 * during setup. Dialogs are found through the shadows' record of the latest one shown.
 */
package sos.LoadCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SummaryTest extends ScreenTest {

	@Test
	public void startShowsStoredTotalsAndFeeder() {
		LoadCalculatorActivity a = startSummary();
		assertEquals("0.0", text(a, R.id.editText1));
		assertEquals("0.0", text(a, R.id.editText7));
		// The first summary is torn down before the store is seeded, so the second start reads the
		// new values from scratch.
		summary.pause().stop().destroy();

		store("TotalLighting", "6500.0", "TotalRanges", "8000.0", "ACHL_DF", "5000.0", "OL_DF", "4500.0");
		a = startSummary();
		assertEquals("6500.0", text(a, R.id.editText1));
		assertEquals("8000.0", text(a, R.id.editText2));
		assertEquals("5000.0", text(a, R.id.editText3));
		assertEquals("4500.0", text(a, R.id.editText4));
		// Trace: 6500 + 8000 + 5000 + 4500 = 24000, which over 240 is 100.0 amps, and 70 percent
		// of that is 70.0.
		assertEquals("24000.0", text(a, R.id.editText5));
		assertEquals("100.0", text(a, R.id.editText6));
		assertEquals("70.0", text(a, R.id.editText7));
	}

	static void press(Dialog d, int which) {
		assertTrue(((AlertDialog) d).getButton(which).performClick());
		// An alert button hands its listener to the main looper, so the looper is idled before
		// anything is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String report(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "LoadCalculations/" + name);
		// Reports go under LoadCalculations on external storage; null means no file was written.
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
	}

	@Test
	public void saveToSdAsksPermissionThenWritesNamedReport() throws Exception {
		store("TotalLighting", "6500.0", "TotalRanges", "8000.0", "ACHL_DF", "5000.0", "OL_DF", "4500.0",
				"SqFt", "2000.0", "Lighting", "6000.0", "App", "2.0", "SmallAppliance", "3000.0");
		LoadCalculatorActivity a = startSummary();
		menu(a, "Save to SD");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Without the permission, the first Save to SD only explains and asks.
		assertEquals("Permission To Write To SD Card Is Required To Save File", shadowOf(ask).getMessage());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The grant and the callback are delivered by hand, because the test environment does not
		// answer the request itself.
		a.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// The report text is shown in a message before the name is asked for.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Total Feeder Load\t\t\t\t\t24000.0 va"));
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("Job 12/A");
		press(name, DialogInterface.BUTTON_POSITIVE);
		// The typed name "Job 12/A" is saved as Job_12_A.txt: the space and the slash each become
		// an underscore and .txt is added.
		String saved = report("Job_12_A.txt");
		assertTrue(saved.contains("Total Feeder Amps\t\t\t\t\t100.0 amps"));
		// 2000 sq ft at 3 each gives the 6000 stored under Lighting.
		assertTrue(saved.contains("2000.0 sqft @ 3 watts/sqft      \t\t6000.0 va"));
		assertTrue(saved.contains("Neutral Load\t\t\t\t\t70.0 amps"));

		// Granted now: the name is asked for straight away, and Cancel writes nothing.
		menu(a, "Save to SD");
		name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("kept");
		press(name, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(null, report("kept.txt"));
	}

	@Test
	public void aboutShowsMessageOpensPageAndCloses() {
		LoadCalculatorActivity a = startSummary();
		menu(a, "About");
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The dialog shows CR_message; tapping its image opens a web page through ACTION_VIEW, and
		// tapping its text closes it.
		assertEquals(a.getString(R.string.CR_message), text(about, R.id.text));
		click(about, R.id.image);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.exampletools.example"), web.getData());
		click(about, R.id.text);
		assertFalse(about.isShowing());

		// Clicking the heading opens a new About dialog rather than the one already closed.
		click(a, R.id.soslabel);
		assertTrue(ShadowDialog.getLatestDialog() != about && ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Only a key-down is dispatched, and the summary answers it with a question dialog.
	 */
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	void assertClearedAndFinished(LoadCalculatorActivity a) {
		assertTrue(a.isFinishing());
		// An empty store shows that every stored value, not only the totals, was removed.
		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void exitClearsValuesAndFinishesUnlessBackIsAnsweredNo() {
		store("TotalLighting", "6500.0");
		LoadCalculatorActivity a = startSummary();
		assertTrue(a.dispatchKeyEvent(BACK));
		// No keeps the activity and its values, and Yes clears and finishes. Exit and imagex do
		// the same without asking.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		assertEquals("6500.0", text(a, R.id.editText1));
		a.dispatchKeyEvent(BACK);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertClearedAndFinished(a);

		store("TotalLighting", "6500.0");
		a = startSummary();
		menu(a, "Exit");
		assertClearedAndFinished(a);

		store("TotalLighting", "6500.0");
		a = startSummary();
		click(a, R.id.imagex);
		assertClearedAndFinished(a);
	}

	@Test
	public void longPressOnHeadingOffersEditAndDelete() {
		store("TotalLighting", "6500.0");
		LoadCalculatorActivity a = startSummary();
		assertTrue(a.findViewById(R.id.soslabel).performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The long-press list has Edit at position 0, which shows the About message, and Delete at
		// 1, which clears everything and finishes like Exit.
		assertEquals("Edit", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		assertEquals(a.getString(R.string.CR_message), text(ShadowDialog.getLatestDialog(), R.id.text));
		assertFalse(a.isFinishing());

		a.findViewById(R.id.soslabel).performLongClick();
		menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete", menu.getListView().getAdapter().getItem(1).toString());
		shadowOf(menu).clickOnItem(1);
		assertClearedAndFinished(a);
	}

	@Test
	public void recreationBringsValuesBack() {
		store("TotalLighting", "6500.0", "OL_DF", "4500.0", "ac4", "1.0", "ac4l", "4000.0");
		prefs().edit().putBoolean("cb1_ck", true).putBoolean("cb2_ck", true).putBoolean("cb3_ck", true)
				.putBoolean("cb4_ck", true).commit();
		LoadCalculatorActivity a = startSummary();
		summary.recreate();
		a = summary.get();
		assertEquals("6500.0", text(a, R.id.editText1));
		// 6500 + 4500 = 11000, so the ac4 and ac4l entries are not part of the feeder total.
		assertEquals("11000.0", text(a, R.id.editText5));

		// The saved state alone brings every value back, the four A/C flags included.
		Bundle state = new Bundle();
		// The store is cleared after saving, so what the new activity holds can come only from the
		// bundle, which is passed both to create and to restoreInstanceState.
		summary.saveInstanceState(state);
		prefs().edit().clear().commit();
		a = Robolectric.buildActivity(LoadCalculatorActivity.class).create(state).start()
				.restoreInstanceState(state).get();
		assertEquals(6500.0, a.GLT_DF, 0);
		assertEquals(4000.0, a.ac4l, 0);
		assertTrue(a.cb1_ckch && a.cb2_ckch && a.cb3_ckch && a.cb4_ckch);

		prefs().edit().clear().commit();
		// The range screen starts on an empty store, so only recreation can carry the typed
		// values.
		ActivityController<ranges> screen = Robolectric.buildActivity(ranges.class).setup();
		type(screen.get(), R.id.EditText011, "2");
		type(screen.get(), R.id.EditText012, "1");
		type(screen.get(), R.id.EditText23, "15400");
		ranges r = screen.recreate().get();
		// Two fields come back as typed, while the larger-range count comes back written as 1.0;
		// the row and the 20200 total return with them.
		assertEquals("2", text(r, R.id.EditText011));
		assertEquals("1.0", text(r, R.id.EditText012));
		assertEquals("15400", text(r, R.id.EditText23));
		assertEquals(View.VISIBLE, r.findViewById(R.id.linearLayout17).getVisibility());
		assertEquals("20200.0", text(r, R.id.EditText014));
	}

	@Test
	public void saveBitmapWritesScreenshotAndMailsIt() throws Exception {
		store("TotalLighting", "6500.0", "TotalRanges", "8000.0", "ACHL_DF", "5000.0", "OL_DF", "4500.0");
		LoadCalculatorActivity a = startSummary();
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		// Pictures is made beforehand, and saveBitmap writes Summary_screenshot.png into it.
		pictures.mkdirs();
		a.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		File png = new File(pictures, "Summary_screenshot.png");
		assertTrue(png.length() > 0);
		// The screenshot goes out through a chooser titled "Send mail..." that wraps an
		// ACTION_SEND, with the file as its stream and the summary report as its text.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("file://" + png.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Total Feeder Load\t\t\t\t\t24000.0 va"));
	}
}
