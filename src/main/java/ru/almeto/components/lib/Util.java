package ru.almeto.components.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Util 
{
	private static final String SHORT_DATE_TIME_FORMAT = "dd.MM.yyyy kk:mm:ss";
	private static final String SHORT_DATE_FORMAT = "dd.MM.yyyy";
	private static final String MID_DATE_FORMAT = "dd MMM yyyy";
	private static final String MONEY_FORMAT = "0.##";
	/**
	 * Shared by all callers. The pattern "0.##" keeps at most two fraction digits and drops
	 * trailing zeros, so 2.5 gives "2.5" and 3.0 gives "3". The symbols are adjusted on first use
	 * in GetMoneyFormat.
	 */
	private static final DecimalFormat dFormat = new DecimalFormat(MONEY_FORMAT);
	private static boolean isFormatFixed = false;
	
	public static String PREF_RATE_COUNTER = "PrefRateCounter";
	
	/**
	 * Возвращает календарь, проинициализированный по Unix Timestamp (по умолчанию используется текущий часовой пояс)
	 * @param unixTimestamp - Unix Timestamp
	 * @return
	 */
	public static Calendar GetCalendarFromUnixTimestamp(long unixTimestamp)
	{			
		// The argument is in seconds and Date wants milliseconds. For example, 1 becomes 1000 ms.
		Calendar datetime = Calendar.getInstance();
		datetime.setTime(new Date(unixTimestamp * 1000));
		return datetime;
	}
	
	/**
	 * Возвращает календарь, проинициализированный по Unix Timestamp (в указанном часовом поясе)
	 * @param tZone - часовой пояс
	 * @param unixTimestamp - Unix Timestamp
	 * @return
	 */
	public static Calendar GetCalendarFromUnixTimestamp(TimeZone tZone, long unixTimestamp)
	{			
		Calendar datetime = Calendar.getInstance(tZone);		
		datetime.setTime(new Date(unixTimestamp * 1000));
		return datetime;
	}
	
	/**
	 * Возвращает календарь, проинициализированный по Unix Timestamp (в указанной локали и часовом поясе)
	 * @param tZone - часовой пояс
	 * @param unixTimestamp - Unix Timestamp
	 * @return
	 */
	public static Calendar GetCalendarFromUnixTimestamp(Locale loc, TimeZone tZone, long unixTimestamp)
	{			
		Calendar datetime = Calendar.getInstance(tZone, loc);		
		datetime.setTime(new Date(unixTimestamp * 1000));
		return datetime;
	}
	
	/**
	 * Возвращает Unix Timestamp для заданного календаря
	 * @param c - календарь
	 * @return
	 */
	public static long GetUnixTimestamp(Calendar c)
	{
		// Integer division truncates toward zero and drops the sub-second part. 1999 ms gives 1,
		// and -1500 ms gives -1.
		return (c.getTimeInMillis() / 1000);
	}
	
	/**
	 * Возвращает средний формат записи даты
	 * @param date - дата
	 * @return
	 */
	public static String GetMidDateString(Calendar date)
	{
		return DateFormat.format(MID_DATE_FORMAT, date).toString();
	}
	
	/**
	 * Возвращает короткий формат записи даты
	 * @param date - дата
	 * @return
	 */
	public static String GetShortDateString(Calendar date)
	{
		return DateFormat.format(SHORT_DATE_FORMAT, date).toString();
	}
	
	/**
	 * Возвращает короткий формат записи даты и времени
	 * @param datetime - дата и время
	 * @return
	 */
	public static String GetShortDateTimeString(Calendar datetime)
	{
		return DateFormat.format(SHORT_DATE_TIME_FORMAT, datetime).toString();
	}
	
	/**
	 * Возвращает пользовательский формат записи даты 
	 * @param dt - дата
	 * @param format - формат записи
	 * @return
	 */
	public static String GetCustomDateTimeString(Calendar dt, String format)
	{
		return DateFormat.format(format, dt).toString();
	}
	
	/**
	 * Возвращает true если строка val совпадает с любой строкой из списка
	 * @param ignoreCase - игнорировать регистр
	 * @param val - основная строка
	 * @param others - список строк
	 * @return
	 */
	public static boolean OneOf(boolean ignoreCase, String val, String... others)
	{
		boolean found = false;
		// A null val matches only a null entry. The exact match is tested first, and ignoreCase
		// can only widen the match.
		boolean isNull = val == null;
		
		for (String s : others)
		{
			if (isNull ? s == null :
				val.equals(s) || (val.equalsIgnoreCase(s) && ignoreCase))
			{
				found = true;
				break;
			}
		}
		
		return found;		
	}
	
	/**
	 * Возвращает строку, содержащую число в нотации с 2 разрядами после запятой
	 * @param val
	 * @return
	 */
	public static String GetMoneyFormat(double val)
	{
		// Runs once per process. getDecimalFormatSymbols returns a copy, so the patched symbols
		// have to be set back. The decimal point is forced to '.' whatever the locale. A '.'
		// grouping separator would then clash with it, so it becomes a space.
		if (!isFormatFixed)
		{
			DecimalFormatSymbols dds = dFormat.getDecimalFormatSymbols();
			
			if (dds.getDecimalSeparator() != '.') dds.setDecimalSeparator('.');
			if (dds.getGroupingSeparator() == '.') dds.setGroupingSeparator(' ');

			dFormat.setDecimalFormatSymbols(dds);
			
			isFormatFixed = true;
		}
		
		return dFormat.format(val);
	}
	
	/**
	 * Возвращает сумму, форматированную по MONEY_FORMAT и помеченную валютой
	 * @param val - сумма
	 * @param currency - валюта (символ)
	 * @param before - до числа ? иначе после числа
	 * @return
	 */
	public static String GetMoneyFormatWithCurrency(double val, String currency, boolean before)
	{
		String fValue = GetMoneyFormat(val);
		
		if (before)
			fValue = currency + fValue;
		else fValue += currency; 
		
		return fValue;
	}
	
	/**
	 * Возвращает строку с правильным окончанием в зависимости от количества
	 * @param val - количество
	 * @param str0 - для числа 0
	 * @param templ1 - для числа 1. Кол-во задается как %1$s
	 * @param templ234 - для чисел от 2...4. Кол-во задается как %1$s
	 * @param templ5andmore - для остальных чисел. Кол-во задается как %1$s
	 * @return
	 */
	public static String GetCounterString(int val, String str0, String templ1, String templ234, String templ5andmore)
	{
		String result;
		
		// Zero and negative counts both return str0 unformatted.
		if (val > 0)
		{
			// This is the distance to the nearest multiple of ten, not the last digit, and it
			// ranges from -4 to 5. 21 gives 1, 23 gives 3, 11 gives 1, 27 gives -3 and 25 gives
			// -5. Negative results fall through to templ5andmore.
			int lastDigit = val - (int)(Math.round((double)val / 10) * 10); 
			// 11 to 14 of each hundred take templ5andmore too.
			if (val % 100 / 10 == 1)
				lastDigit = 0;
				
			if (lastDigit == 1)
				result = String.format(templ1, Integer.toString(val));
			else if (lastDigit > 1 && lastDigit < 5)
				result = String.format(templ234, Integer.toString(val));
			else result = String.format(templ5andmore, Integer.toString(val));			
		}
		else result = str0;
		
		return result;
	}	
	
	/**
	 * Разшифровывает значение AID
	 * @param id - идентификатор в шифрованном виде
	 * @return строка с идентификатором
	 */
	public static String DecodeAID(String id)
	{
		// Even positions are shifted up by one and odd positions down by two. The output has the
		// same length as the input, so "ac" gives "ba".
		char[] code = id.toCharArray();
		char[] decode = new char[code.length];
		boolean pos = false;
		
		for (int i = 0; i < code.length; i++)	
		{	
			if (pos)
			{	
				pos = false;
				decode[i] = (char)(code[i] - 2);
			}
			else
			{	
				pos = true;	
				decode[i] = (char)(code[i] + 1);
			}
		}
		return new String(decode);
	}
	
	/**
	 * Открывает ссылку на страницу приложения в Google Play
	 * @param ctx - контекст
	 * @param path - ссылка
	 */	
	public static void GoToMarketIntent(Context ctx, String path)
	{
		Intent market = new Intent(Intent.ACTION_VIEW);
		market.setData(Uri.parse(path));
		// NEW_TASK is required when ctx is not an Activity. If no app handles the URI, a toast is
		// shown instead of throwing.
		market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try 
		{
		    ctx.startActivity(market);
		} 
		catch (ActivityNotFoundException e) 
		{
		    Toast.makeText(ctx, "Application not found", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Устанавливает язык приложения
	 * @param ctx - контекст
	 * @param languageCode - код языка (en, ru, ...)
	 */
	public static void SetLocale(Context ctx, String languageCode)
	{
		SetLocale(ctx, languageCode, null);
	}
	
	/**
	 * Устанавливает язык приложения
	 * @param ctx - контекст
	 * @param languageCode - код языка (en, ru, ...)
	 * @param countryCode - код страны (en, ru, ...) или null
	 */
	public static void SetLocale(Context ctx, String languageCode, String countryCode)
    {
		Configuration cfg = ctx.getResources().getConfiguration();
		Locale newLocale;
		
		// With a null countryCode the locale is language-only.
		if (countryCode == null)
			newLocale = new Locale(languageCode);
		else newLocale = new Locale(languageCode, countryCode);
			
		// This mutates the configuration object held by ctx's Resources, and updateConfiguration
		// then applies it.
		cfg.locale = newLocale;
		ctx.getResources().updateConfiguration(cfg, ctx.getResources().getDisplayMetrics());
    }
	
	/**
	 * Проверяет нулл или пустая ли строка
	 * @param value - строка
	 * @return
	 */
	public static boolean IsNullOrEmpty(String value)
	{
		return value == null || value.length() == 0;
	}
	
	/**
	 * Устанавливает шрифт по умолчанию для всего приложения
	 * @param context - контекст
	 * @param staticTypefaceFieldName - тип шрифта
	 * @param font - шрифт
	 */
	public static void SetDefaultFont(Context context, String staticTypefaceFieldName,  Typeface font) 
    {
		try 
	    {
		    // The name must match a field declared in Typeface, or the stack trace is printed and
		    // nothing changes. Passing null as the target works only for static fields.
		    Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
		    staticField.setAccessible(true);
		    staticField.set(null, font);
		}
	    catch (NoSuchFieldException e) 
	    {
		    e.printStackTrace();
		} 
	    catch (IllegalAccessException e) 
	    {
		    e.printStackTrace();
		}
    }
	
	/**
	 * Рекурсивно задает Enabled для всего окна
	 * @param v - вью (или контейнер вью)
	 * @param enabled - вкл. или выкл.
	 */
	public static void SetEnabled(View v, boolean enabled)
	{
		if (v instanceof ViewGroup)
		{
			// The root group itself is never changed. Each child is recursed into first and then
			// set, so nested groups get set as well.
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				View vChild = ((ViewGroup)v).getChildAt(i);
				Util.SetEnabled(vChild, enabled);
				vChild.setEnabled(enabled);
			}
		}
		else
		{
			v.setEnabled(enabled);
		}		
	}
	
	/**
	 * Возвращает true, если устройство в данный момент имеет соединение с интернетом
	 * @param ctx - контекст
	 * @return
	 */
	public static boolean IsOnline(Context ctx) 
	{
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    // Null means there is no active network. A connection that is still being set up counts as
	    // online.
	    return (netInfo != null && netInfo.isConnectedOrConnecting());
	}	
	
	/**
	 * Сравнивает 2 целых числа. 1 если i1 > i2; 0 если равны; -1 если i1 < i2
	 * @param i1
	 * @param i2
	 * @return
	 */
	public static int CompareInt(int i1, int i2)
	{
		int i = 0;
		if (i1 > i2)
			i = 1;
		else if (i1 < i2)		
			i = -1;
		
		return i;
	}
	
	/**
	 * Парсит календарь из строки
	 * @param pattern - шаблон даты (например dd.MM.yyyy)
	 * @param dateString - строка, представляющая дата
	 * @return
	 * @throws ParseException
	 */
	public static Calendar parseCalendar(String pattern, String dateString) throws ParseException
	{
		// Uses the default locale and time zone and is lenient, so "32.01.2020" rolls over to
		// 01.02.2020. Parsing starts at the beginning of the string, and trailing text is ignored.
		java.text.DateFormat df = new SimpleDateFormat(pattern);
		Date d = df.parse(dateString);
		Calendar date = Calendar.getInstance();
		date.setTime(d);
		return date;
	}
	
	/**
	 * Проверяет вхождение what в where, игнорируя регистр
	 * @param where
	 * @param what
	 * @return
	 */
	public static boolean ContainsIgnoreCase(String where, String what)
	{
		// Case folding uses the default locale. An empty what matches any non-null where.
		if (what != null && where != null)
			return where.toUpperCase().contains(what.toUpperCase());
		else return false;
	}
}
