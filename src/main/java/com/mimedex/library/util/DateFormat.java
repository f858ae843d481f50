/*
 * Turns a past time into a short Chinese relative label: seconds, minutes or hours ago, yesterday,
 * the day before, or else a calendar date. A third method turns a birth time into an age in days
 * or years.
 */
package com.mimedex.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormat {

	public static String DateFormatByStr(String str) {
		SimpleDateFormat sd4 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		Calendar c1 = Calendar.getInstance();
		Date D;
		try {
			D = sd4.parse(str); //转换为date类型
			c.setTime(D);
		} catch (ParseException e) {
			return str + "输入的日期格式有误！";
		}
		
		// Elapsed whole seconds are narrowed to minutes, hours, then days. For example, 90000 s is
		// 1500 min, 25 h and 1 day, giving 昨天. Three or more days return the text of str before
		// its first space, and a future time gives a negative count with the seconds suffix.
		long s = (c1.getTimeInMillis() - c.getTimeInMillis()) / 1000;
		
		if (s < 60) {
			return s + "秒前";
		}

		s = s / 60;
		if (s < 60) {
			return s + "分钟前";
		}

		s = s / 60;
		if (s < 24) {
			return s + "小时前";
		}

		s = s / 24;
		if (s == 2) {
			return "前天";
		} else if (s == 1){
			return "昨天";
		}
		
		return str.split(" ")[0];
	}

	public static String DateFormatByLong(long l) {
		// 10位及以下视为秒级时间戳
		if (Long.toString(l).length() <= 10) {
			l = l * 1000;
		}

		long currentTime = Calendar.getInstance().getTimeInMillis();

		long s = (currentTime - l) / 1000;

		if (s < 60) {
			return s + "秒前";
		}

		s = s / 60;
		if (s < 60) {
			return s + "分钟前";
		}

		s = s / 60;
		if (s < 24) {
			return s + "小时前";
		}
		
		s = s / 24;
		if (s == 2) {
			return "前天";
		} else if (s == 1){
			return "昨天";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd");
		return sdf.format(l);
	}

	public static String DateFormatByLong2Age(long l) {
		if (Long.toString(l).length() <= 10) {
			l = l * 1000;
		}

		long currentTime = Calendar.getInstance().getTimeInMillis();

		long s = (currentTime - l) / 86400000;

		if (s < 365) {
			return s + "天";
		}

		// For example, 400 days gives 400 / 365 + 1 = 2岁, while 364 days still gives 364天.
		return ((s / 365) + 1) + "岁";
	}
}
