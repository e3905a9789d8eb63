package sos.LoadCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SummaryTest extends ScreenTest {

	@Test
	public void startShowsStoredTotalsAndFeeder() {
		LoadCalculatorActivity a = startSummary();
		assertEquals("0.0", text(a, R.id.editText1));
		assertEquals("0.0", text(a, R.id.editText7));
		summary.pause().stop().destroy();

		store("TotalLighting", "6500.0", "TotalRanges", "8000.0", "ACHL_DF", "5000.0", "OL_DF", "4500.0");
		a = startSummary();
		assertEquals("6500.0", text(a, R.id.editText1));
		assertEquals("8000.0", text(a, R.id.editText2));
		assertEquals("5000.0", text(a, R.id.editText3));
		assertEquals("4500.0", text(a, R.id.editText4));
		assertEquals("24000.0", text(a, R.id.editText5));
		assertEquals("100.0", text(a, R.id.editText6));
		assertEquals("70.0", text(a, R.id.editText7));
	}
}
