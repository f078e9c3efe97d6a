/*
 * Checks Util's money, plural-form and date helpers, CalendarHelper's day and year differences and
 * comparisons, and that RandomGenerator can return its lower bound. Default locale and time zone
 * are switched for the checks that depend on them and restored in finally blocks.
 */
package ru.almeto.components.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void moneyHasAPointAndAtMostTwoDecimals() {
		Locale old = Locale.getDefault();
		// The German locale's decimal separator is a comma, so the point checked below does not
		// come from the locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("2.5", Util.GetMoneyFormat(2.5));
			assertEquals("3", Util.GetMoneyFormat(3.0));
			// Trailing zeros are dropped and 1234.567 rounds to two decimals, 1234.57.
			assertEquals("1234.57", Util.GetMoneyFormat(1234.567));
			assertEquals("$2.5", Util.GetMoneyFormatWithCurrency(2.5, "$", true));
			// The boolean puts the currency in front or behind; the suffix carries its own space.
			assertEquals("3 RUB", Util.GetMoneyFormatWithCurrency(3, " RUB", false));
		} finally {
			Locale.setDefault(old);
		}
	}

	@Test
	public void counterStringPicksFormByLastDigit() {
		StringBuilder b = new StringBuilder();
		for (int n : new int[] { 0, 1, 2, 4, 5, 7, 10, 11, 12, 14, 21, 22, 25, 101, 111, 112 })
			b.append(Util.GetCounterString(n, "none", "%1$s one", "%1$s few", "%1$s many")).append(',');
		// Zero takes its own form; last digit 1 takes one, 2 to 4 few, others many; 11 to 14, and
		// also 111 and 112, take many.
		assertEquals("none,1 one,2 few,4 few,5 many,7 many,10 many,11 many,12 many,14 many,21 one,22 few,25 many,101 one,"
				+ "111 many,112 many,", b.toString());
	}

	@Test
	public void randomIntReachesANegativeStart() {
		boolean start = false;
		// Hitting -1 within 100 draws shows the lower bound is included.
		for (int i = 0; i < 100; i++)
			start |= RandomGenerator.GetRandomInt(-1, 1) == -1;
		assertTrue(start);
	}

	@Test
	public void datesFormatParseAndCompare() throws Exception {
		TimeZone old = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			// 86400 + 46800 + 300 + 9 = 133509 seconds, that is 2 Jan 1970 13:05:09 UTC.
			Calendar c = Util.GetCalendarFromUnixTimestamp(86400 + 13 * 3600 + 5 * 60 + 9);
			assertEquals("02.01.1970 13:05:09", Util.GetShortDateTimeString(c));
			assertEquals("02.01.1970", Util.GetShortDateString(c));
			assertEquals(133509L, Util.GetUnixTimestamp(c));
			Calendar p = Util.parseCalendar("dd.MM.yyyy", "29.02.2020");
			assertEquals("2020-02-29", Util.GetCustomDateTimeString(p, "yyyy-MM-dd"));

			Calendar from = CalendarHelper.ParseString("30.12.2020", "dd.MM.yyyy");
			Calendar to = CalendarHelper.ParseString("02.01.2022", "dd.MM.yyyy");
			// 365 days to 30.12.2021 (2021 is not a leap year) plus 3 more gives 368; swapping the
			// arguments negates it.
			assertEquals(368, CalendarHelper.GetDayDiff(from, to));
			assertEquals(-368, CalendarHelper.GetDayDiff(to, from));
			assertEquals(3, CalendarHelper.GetDayDiff(p, CalendarHelper.ParseString("03.03.2020", "dd.MM.yyyy")));
			// A year counts only once the anniversary date is reached: 30.12.2021 gives 1,
			// 29.12.2021 gives 0.
			assertEquals(1, CalendarHelper.GetYearDiff(from, CalendarHelper.ParseString("30.12.2021", "dd.MM.yyyy")));
			assertEquals(0, CalendarHelper.GetYearDiff(from, CalendarHelper.ParseString("29.12.2021", "dd.MM.yyyy")));
			assertEquals(1, CalendarHelper.CompareDates(to, from));
			// Month is the zero-based Calendar constant; -1 means the first date is earlier.
			assertEquals(-1, CalendarHelper.CompareDates(from, 2020, Calendar.DECEMBER, 31));
			assertEquals(0, CalendarHelper.CompareDates(from, 2020, Calendar.DECEMBER, 30));
		} finally {
			TimeZone.setDefault(old);
		}
		// The first argument turns case-insensitive matching on.
		assertTrue(Util.OneOf(true, "KG", "g", "kg"));
		assertFalse(Util.OneOf(false, "KG", "g", "kg"));
		assertTrue(Util.ContainsIgnoreCase("Skim Milk", "MILK"));
	}
}
