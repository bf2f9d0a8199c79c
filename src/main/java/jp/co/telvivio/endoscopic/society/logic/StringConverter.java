/*
 * Converts between date strings and Calendars, parsing in Tokyo time with the Japan locale.
 * Parsing picks the pattern whose length equals the input's, and formatting uses the Calendar's
 * own time zone.
 */
package jp.co.telvivio.endoscopic.society.logic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日付文字列とCalendarの変換（東京時間）
 */
public class StringConverter {

	private static final String[] FORMATS = { "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd" };

	/**
	 * "yyyy/MM/dd"、"yyyy/MM/dd HH:mm"、"yyyy/MM/dd HH:mm:ss" をCalendarに変換
	 * 読めない文字列は IllegalArgumentException
	 */
	public static Calendar convertCalendarFromString(String date) {
		TimeZone tz = TimeZone.getTimeZone("Asia/Tokyo");
		// Only the input's length selects a pattern, so a 16-character value is parsed only with
		// the HH:mm pattern and a 10-character value only as a bare date.
		for (String format : FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.JAPAN);
			sdf.setTimeZone(tz);
			// Strict mode rejects out-of-range fields, such as month 13, instead of rolling them
			// over.
			sdf.setLenient(false);
			try {
				if (date.length() == format.length()) {
					Calendar cal = Calendar.getInstance(tz, Locale.JAPAN);
					cal.setTime(sdf.parse(date));
					return cal;
				}
			} catch (ParseException e) {
				// A failed parse ends the loop and falls through to the exception, because no
				// other pattern has that length.
				break;
			}
		}
		throw new IllegalArgumentException(date);
	}

	/**
	 * "yyyy/MM/dd" に変換
	 */
	public static String convertDetailStringFromCalendarSchedule(Calendar calendar) {
		return format("yyyy/MM/dd", calendar);
	}

	/**
	 * "yyyy/MM/dd HH:mm" に変換
	 */
	public static String convertDetailString_Minute(Calendar calendar) {
		return format("yyyy/MM/dd HH:mm", calendar);
	}

	private static String format(String format, Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.JAPAN);
		sdf.setTimeZone(calendar.getTimeZone());
		return sdf.format(calendar.getTime());
	}
}
