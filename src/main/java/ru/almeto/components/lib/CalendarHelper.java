package ru.almeto.components.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

// Функции для работы с временем, которые готовы используется сразу же.
public class CalendarHelper {
	// Сравнение двух дат.
	public static int CompareDates(Calendar date1, Calendar date2) {
	    // Compares only year and day of year, ignoring time of day: 1 when date1 is later, -1 when
	    // earlier, 0 on the same day.
	    return date1.get(Calendar.YEAR) > date2.get(Calendar.YEAR) || (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) && date1.get(Calendar.DAY_OF_YEAR) > date2.get(Calendar.DAY_OF_YEAR)) ? 1 : (date1.get(Calendar.YEAR) < date2.get(Calendar.YEAR) || (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) && date1.get(Calendar.DAY_OF_YEAR) < date2.get(Calendar.DAY_OF_YEAR)) ? -1 : 0);
	}
	// Сравнение даты с числовыми представлениями.
	public static int CompareDates(Calendar date, int year, int month, int day) {
		Calendar date2 = (Calendar)Calendar.getInstance().clone();
		// Month is zero-based as in Calendar: 0 is January.
		date2.set(year, month, day);
		return CompareDates(date, date2);
	}

	// Определение разности в днях между двумя датами.
	public static int GetDayDiff(Calendar start, Calendar end) {
		
		if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
			return end.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
		} else {
			Calendar min, max;
			int revSign = 1;
			if (start.before(end)) {
				min = start;
				max = end;
			} else {
				min = end;
				max = start;
				revSign = -1;
			}
			
			// Sums max's day of year, each full year in between, then the rest of min's year; e.g.
			// Dec 30 of a 366-day year to Jan 2 two years later gives 2 + 365 + 1 = 368.
			int res = max.get(Calendar.DAY_OF_YEAR);
			Calendar date = (Calendar)max.clone();
			date.add(Calendar.YEAR, -1);
			while (date.get(Calendar.YEAR) > min.get(Calendar.YEAR)) {
				res += date.getActualMaximum(Calendar.DAY_OF_YEAR);
				date.add(Calendar.YEAR, -1);
			}
			res += min.getActualMaximum(Calendar.DAY_OF_YEAR) - min.get(Calendar.DAY_OF_YEAR);			
			
			return revSign * res;
		}
	}
	
	// Определение количества полных лет между двумя датами.
	public static int GetYearDiff(Calendar start, Calendar end) {
		int diff = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
		if (start.get(Calendar.MONTH) > end.get(Calendar.MONTH) || 
				(start.get(Calendar.MONTH) == end.get(Calendar.MONTH) && start.get(Calendar.DATE) > end.get(Calendar.DATE)))
			diff--;
		return diff;

	}
	
	// Создание дата из строки. Аналог метода в SimpleDateFormat, но возвращает не java.util.Date, а java.util.Calendar.
	public static Calendar ParseString(String str, String pattern) throws ParseException {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		cal.setTime(sdf.parse(str));
		return cal;
	}
}
