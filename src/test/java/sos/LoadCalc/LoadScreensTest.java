/*
 * Drives the four load-entry screens and the optional calculation screen through the summary. It
 * checks that each way in opens exactly one screen, that typed inputs give the expected
 * sub-totals, and that closing a screen carries its total back to the summary's feeder figures.
 * Tests that go through the summary must call startSummary before openNext and returnFrom, since
 * those helpers act on it. Other tests build a screen on its own, close it, and build it again to
 * see what it stored reload.
 */
package sos.LoadCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoadScreensTest extends ScreenTest {

	/**
	 * Opens screens through raw touch-down and touch-up events at (1,1) rather than a click, which
	 * is how the summary's total fields are reached.
	 */
	static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * Only the key-down event is sent; the tests expect that alone to finish a screen.
	 */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * An ACTION_OUTSIDE touch, as a window gets when the user touches beyond it; the screens treat
	 * it like Back and store their values before finishing.
	 */
	static void touchOutside(Activity a) {
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
	}

	/**
	 * Reads the summary that startSummary last built, so that summary must have taken the screen's
	 * result and resumed first.
	 */
	void assertFeeder(String load, String amps, String neutral) {
		assertEquals(load, text(summary.get(), R.id.editText5));
		assertEquals(amps, text(summary.get(), R.id.editText6));
		assertEquals(neutral, text(summary.get(), R.id.editText7));
	}

	@Test
	public void everyWayInOpensItsScreenOnce() {
		// Each row pairs a way in with the screen it must start: a positive id is clicked, a
		// negative id is the negated id of a field to tap, and a string is a menu title. App
		// resource ids are positive, so the sign alone tells the ways apart.
		Object[][] ways = { { R.id.button1, lighting2.class }, { -R.id.editText1, lighting2.class },
				{ "Lighting Loads", lighting2.class }, { R.id.button2, ranges.class },
				{ -R.id.editText2, ranges.class }, { "Range Loads", ranges.class },
				{ R.id.button3, ac_heat.class }, { -R.id.editText3, ac_heat.class },
				{ "Heating Loads", ac_heat.class }, { R.id.button4, other.class },
				{ -R.id.editText4, other.class }, { "Other Loads", other.class },
				{ "Optional Calculations", lighting1.class } };
		for (Object[] way : ways) {
			LoadCalculatorActivity a = startSummary();
			// Every way is used twice before checking, so a second tap or click while the first
			// screen is pending must not queue another start.
			for (int twice = 0; twice < 2; twice++) {
				if (way[0] instanceof String) {
					menu(a, (String) way[0]);
				} else if ((Integer) way[0] < 0) {
					tap(a, -(Integer) way[0]);
				} else {
					click(a, (Integer) way[0]);
				}
			}
			assertEquals(((Class<?>) way[1]).getName(),
					shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
			// A second queued start would come back here, so null proves the screen opened once.
			assertNull(shadowOf(a).getNextStartedActivityForResult());
		}
	}

	@Test
	public void lightingScreenSumsCircuitsAndSummaryShowsTotal() {
		LoadCalculatorActivity a = startSummary();
		click(a, R.id.button1);
		Activity l = openNext();
		// 2000 sq ft gives 6000 va, which matches 3 va per square foot.
		type(l, R.id.textView3, "2000");
		assertEquals("6000.0 va", text(l, R.id.editText1));
		// A count that is not a number leaves its circuit field blank and adds nothing, so the
		// total stays at 6000.
		type(l, R.id.TextView02, "2x");
		assertEquals(" ", text(l, R.id.EditText01));
		assertEquals("6000.0 va", text(l, R.id.EditText0100));
		type(l, R.id.TextView02, "2");
		type(l, R.id.TextView04, "1");
		// Trace: two circuits at 1500 va each give 3000 and one more gives 1500, so 6000 + 3000 +
		// 1500 = 10500. The first 3000 is taken in full and the other 7500 at 35 percent, 2625,
		// for a demand total of 5625.
		assertEquals("3000.0 va", text(l, R.id.EditText01));
		assertEquals("1500.0 va", text(l, R.id.EditText02));
		assertEquals("10500.0 va", text(l, R.id.EditText0100));
		assertEquals("3000.00 va", text(l, R.id.EditText011));
		assertEquals("2625.0 va", text(l, R.id.EditText012));
		assertEquals("5625.0 va", text(l, R.id.EditText014));
		click(l, R.id.button2);
		returnFrom(l);
		assertEquals("5625.0", text(a, R.id.editText1));
		// 5625 over 240 is 23.44, and 70 percent of 23.44 is 16.41; the other feeder checks follow
		// the same arithmetic.
		assertFeeder("5625.0", "23.44", "16.41");
	}

	@Test
	public void lightingDemandTiers() {
		lighting2 l = Robolectric.buildActivity(lighting2.class).setup().get();
		type(l, R.id.textView3, "1000");
		// At 1000 sq ft the whole 3000 va lies in the first tier, so the middle tier stays blank.
		assertEquals("3000.0 va", text(l, R.id.EditText011));
		assertEquals(" ", text(l, R.id.EditText012));
		assertEquals("3000.0 va", text(l, R.id.EditText014));
		type(l, R.id.textView3, "50000");
		// Trace: 50000 sq ft gives 150000 va; 3000 counts in full, the next 117000 up to 120000 at
		// 35 percent is 40950, and the last 30000 at 25 percent is 7500, for 51450.
		assertEquals("40950.0 va", text(l, R.id.EditText012));
		assertEquals("7500.0 va", text(l, R.id.EditText013));
		assertEquals("51450.0 va", text(l, R.id.EditText014));
	}

	@Test
	public void lightingSavesOnBackAndOnTouchOutside() {
		lighting2 l = Robolectric.buildActivity(lighting2.class).setup().get();
		type(l, R.id.textView3, "2000");
		back(l);
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		// 2000 sq ft alone is 6000 va, and 3000 + 3000 × 0.35 = 4050 is what Back stores.
		assertEquals("4050.0", prefs().getString("TotalLighting", null));

		l = Robolectric.buildActivity(lighting2.class).setup().get();
		// A fresh screen reloads the stored area, written with a decimal point.
		assertEquals("2000.0", text(l, R.id.textView3));
		type(l, R.id.textView3, "3000");
		touchOutside(l);
		assertTrue(l.isFinishing());
		// 3000 sq ft is 9000 va, and 3000 + 6000 × 0.35 = 5100.
		assertEquals("5100.0", prefs().getString("TotalLighting", null));
	}

	@Test
	public void rangeScreenAddsColumnCValues() {
		LoadCalculatorActivity a = startSummary();
		tap(a, R.id.editText2);
		Activity r = openNext();
		// The row for larger ranges is hidden until a count for them is entered.
		assertEquals(View.GONE, r.findViewById(R.id.linearLayout17).getVisibility());
		type(r, R.id.EditText011, "2");
		type(r, R.id.EditText012, "1");
		type(r, R.id.EditText23, "15400");
		// Trace: clearing the plain count below leaves 9200 for the one larger range, so the two
		// plain ranges add 11000, and 11000 + 9200 = 20200.
		assertEquals("20200.0", text(r, R.id.EditText014));
		type(r, R.id.EditText011, "");
		assertEquals("9200.0", text(r, R.id.EditText014));
		type(r, R.id.EditText011, "2");
		click(r, R.id.button1);
		returnFrom(r);
		assertEquals("20200.0", text(a, R.id.editText2));
		assertFeeder("20200.0", "84.17", "58.92");
	}

	@Test
	public void rangeRules() {
		ranges r = Robolectric.buildActivity(ranges.class).setup().get();
		type(r, R.id.EditText011, "1");
		// One range gives 8000 and nine give 24000; a count of ten is refused with a message and
		// the total drops to 0.0.
		assertEquals("8000.0", text(r, R.id.EditText014));
		type(r, R.id.EditText011, "9");
		assertEquals("24000.0", text(r, R.id.EditText014));
		type(r, R.id.EditText011, "10");
		assertEquals("Number must be less than 9", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0", text(r, R.id.EditText014));

		type(r, R.id.EditText012, "2");
		// A non-zero count of larger ranges shows their row, and zero hides it again.
		assertEquals(View.VISIBLE, r.findViewById(R.id.linearLayout17).getVisibility());
		type(r, R.id.EditText012, "0");
		assertEquals(View.GONE, r.findViewById(R.id.linearLayout17).getVisibility());
		type(r, R.id.EditText012, "2");
		type(r, R.id.EditText23, "11000");
		// A rating of 11000 is refused and zeroes the total. At 14000 the two larger ranges give
		// 12100, while the refused plain count of ten adds nothing.
		assertEquals("Must be greater than 12000", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0", text(r, R.id.EditText014));
		type(r, R.id.EditText23, "14000");
		assertEquals("12100.0", text(r, R.id.EditText014));
		click(r, R.id.button1);

		r = Robolectric.buildActivity(ranges.class).setup().get();
		// The reopened screen restores every field as stored, the refused count of ten included,
		// and recomputes the same total.
		assertEquals("10.0", text(r, R.id.EditText011));
		assertEquals("2.0", text(r, R.id.EditText012));
		assertEquals("14000.0", text(r, R.id.EditText23));
		assertEquals(View.VISIBLE, r.findViewById(R.id.linearLayout17).getVisibility());
		assertEquals("12100.0", text(r, R.id.EditText014));
		type(r, R.id.EditText011, "3");
		touchOutside(r);
		assertEquals("3.0", prefs().getString("Ranges", null));
		// Three plain ranges add 26100 − 12100 = 14000 to the larger ranges' 12100, and touching
		// outside stores both the count and the total.
		assertEquals("26100.0", prefs().getString("TotalRanges", null));
	}

	@Test
	public void acHeatScreenTakesLargerLoad() {
		LoadCalculatorActivity a = startSummary();
		menu(a, "Heating Loads");
		Activity h = openNext();
		type(h, R.id.EditText011, "4000");
		type(h, R.id.editText1, "2");
		type(h, R.id.EditText02, "3000");
		type(h, R.id.EditText01, "a");
		type(h, R.id.EditText13, "3000");
		type(h, R.id.EditText12, "2");
		assertEquals("9000.0", text(h, R.id.EditText15));
		click(h, R.id.button2);
		returnFrom(h);
		assertEquals("9000.0", text(a, R.id.editText3));
		// 9000 over 240 is 37.5 amps, and 70 percent of that is 26.25.
		assertFeeder("9000.0", "37.5", "26.25");
	}

	@Test
	public void acHeatRules() {
		ac_heat h = Robolectric.buildActivity(ac_heat.class).setup().get();
		type(h, R.id.EditText011, "4000");
		type(h, R.id.editText1, "1");
		type(h, R.id.EditText02, "2000");
		type(h, R.id.EditText01, "1");
		type(h, R.id.EditText13, "6000");
		type(h, R.id.EditText12, "1");
		assertEquals("7000.0", text(h, R.id.EditText15));
		// Ticking CheckBox01 raises the total from 7000 to 8000. Back stores that state, so the
		// rebuilt screen has its cb2 field checked and shows the same total.
		click(h, R.id.CheckBox01);
		assertEquals("8000.0", text(h, R.id.EditText15));
		back(h);
		assertTrue(h.isFinishing());

		h = Robolectric.buildActivity(ac_heat.class).setup().get();
		assertTrue(h.cb2.isChecked());
		assertEquals("8000.0", text(h, R.id.EditText15));
		type(h, R.id.EditText011, "5000");
		touchOutside(h);
		// Raising EditText011 to 5000 stores 8250 under ACHL_DF, the key whose value the summary
		// and the optional calculation show as the heating load.
		assertEquals("5000.0", prefs().getString("ac1l", null));
		assertEquals("8250.0", prefs().getString("ACHL_DF", null));
	}

	@Test
	public void otherScreenAddsDryerAndMotor() {
		LoadCalculatorActivity a = startSummary();
		click(a, R.id.button4);
		Activity o = openNext();
		// The first row starts filled in with a dryer at 5000.
		assertEquals("Dryer", text(o, R.id.EditText19));
		assertEquals("5000.0", text(o, R.id.EditText21));
		type(o, R.id.EditText20, "1");
		type(o, R.id.EditText24, "1");
		click(o, R.id.CheckBox04);
		type(o, R.id.EditText17, "1");
		assertEquals("11300.0", text(o, R.id.EditText014));
		type(o, R.id.EditText18, "");
		// Clearing EditText18 drops the total by 4500, so 4500 is typed back before saving and the
		// summary gets 11300.
		assertEquals("6800.0", text(o, R.id.EditText014));
		type(o, R.id.EditText18, "4500");
		click(o, R.id.button2);
		returnFrom(o);
		assertEquals("11300.0", text(a, R.id.editText4));
		// 11300 over 240 is 47.08, and 70 percent of that rounds to 32.96.
		assertFeeder("11300.0", "47.08", "32.96");
	}

	@Test
	public void otherRules() throws Exception {
		other o = Robolectric.buildActivity(other.class).setup().get();
		type(o, R.id.EditText24, "1");
		type(o, R.id.EditText14, "1");
		click(o, R.id.CheckBox04);
		click(o, R.id.CheckBox05);
		// With both boxes ticked the total is 3240. linearLayout4 shows while EditText11 holds 1
		// and hides again once EditText11 is cleared.
		assertEquals("3240.0", text(o, R.id.EditText014));
		assertEquals(View.INVISIBLE, o.findViewById(R.id.linearLayout4).getVisibility());
		type(o, R.id.EditText17, "1");
		type(o, R.id.EditText11, "1");
		assertEquals("6885.0", text(o, R.id.EditText014));
		assertEquals(View.VISIBLE, o.findViewById(R.id.linearLayout4).getVisibility());
		type(o, R.id.EditText11, "");
		assertEquals("7740.0", text(o, R.id.EditText014));
		assertEquals(View.INVISIBLE, o.findViewById(R.id.linearLayout4).getVisibility());
		// A lone "." is not a number and leaves the total unchanged.
		type(o, R.id.EditText20, ".");
		assertEquals("7740.0", text(o, R.id.EditText014));
		type(o, R.id.EditText23, "Sump pump");
		click(o, R.id.button2);

		o = Robolectric.buildActivity(other.class).setup().get();
		assertEquals("Sump pump", text(o, R.id.EditText23));
		// Write permission is granted first so Save to SD writes at once; its message then carries
		// the whole report, including this screen's rows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		menu(startSummary(), "Save to SD");
		String report = ShadowToast.getTextOfLatestToast().toString();
		// Each row reads quantity, name, rating and amount; the stored name comes from this
		// screen, while the 4500 row has no name.
		assertTrue(report.contains("  1.0 Sump pump    @ 1440.0 va      \t\t1440.0"));
		assertTrue(report.contains("  1.0              @ 4500.0 va      \t\t4500.0"));
		assertTrue(report.contains("TOTAL OTHER LOADS\r\n   \t\t\t\t\t\t\t7740.0 va"));
	}

	@Test
	public void optionalCalculationTotalsGroupsAtFortyPercentAbove10000() {
		// Trace: lighting, range and other loads sum to 30000. The first 10000 counts in full and
		// the other 20000 at 40 percent adds 8000, giving 18000. Adding the 5000 of heating gives
		// 23000, which over 240 is 95.83 amps.
		store("GeneralLighting", "13000.0", "RangeLoad1", "12000.0", "OtherLoad1", "5000.0", "ACHL_DF", "5000.0");
		LoadCalculatorActivity a = startSummary();
		menu(a, "Optional Calculations");
		Activity l = openNext();
		assertEquals("13000.0 va", text(l, R.id.editText2));
		assertEquals("12000.0 va", text(l, R.id.EditText01));
		assertEquals("5000.0 va", text(l, R.id.EditText03));
		assertEquals("5000.0 va", text(l, R.id.editText41));
		assertEquals("23000.0 va", text(l, R.id.editText412));
		assertEquals("95.83 amps", text(l, R.id.editText414));
		click(l, R.id.button2);
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		returnFrom(l);
		// Closing with OK sends the heating figure back, so the summary's heating field shows
		// 5000.
		assertEquals("5000.0", text(a, R.id.editText3));
	}

	@Test
	public void optionalCalculationBelow10000AndItsLightingButton() {
		// 6000 + 2000 = 8000 is under 10000 and is taken in full; 8000 over 240 is 33.33 amps.
		store("GeneralLighting", "6000.0", "RangeLoad1", "2000.0");
		LoadCalculatorActivity a = startSummary();
		menu(a, "Optional Calculations");
		Activity l = openNext();
		assertEquals("8000.0 va", text(l, R.id.editText412));
		assertEquals("33.33 amps", text(l, R.id.editText414));
		// The lighting button finishes this screen and starts the lighting screen with a plain
		// start, not one that waits for a result.
		click(l, R.id.button1);
		assertTrue(l.isFinishing());
		assertEquals(lighting2.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		click(l, R.id.button2);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(l).getResultCode());
	}
}
