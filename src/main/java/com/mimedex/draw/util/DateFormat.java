/*
 * Turns a past time, given as a "yyyy/MM/dd HH:mm:ss" string or as an epoch value in seconds or
 * milliseconds, into a relative label or a plain date, and turns a birth time into days or years.
 * The methods share no state and read the clock on each call.
 */
package com.mimedex.draw.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 传入日期字符串 处理日期字符串 返回处理后的日期字符串 传入long时间 处理时间 返回处理后的日期字符串
 * 
 * 
 */
public class DateFormat {

	@SuppressWarnings("static-access")
	// 传入的格式："yyyy/MM/dd HH:mm:ss";
	public static String DateFormatByStr(String time) {

		SimpleDateFormat sd4 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		Calendar c1 = Calendar.getInstance();
		try {

			Date D = sd4.parse(time);
			c.setTime(D);
		} catch (ParseException e) {
			return time + "输入的日期格式有误！";
		}
		// Truncating division by 60, 60, then 24 picks the unit: 90000 s gives 1500 min, then 25
		// h, then 1 day, so "昨天". A future time gives a negative count and takes the seconds
		// branch.
		long s = (c1.getTimeInMillis() - c.getTimeInMillis()) / 1000;
		String s1;
		if (s < 60) {
			s1 = s + "秒前";
		} else {
			if ((s /= 60) < 60) {
				s1 = s + "分钟前";
			} else {
				if ((s /= 60) < 24) {
					s1 = s + "小时前";
				} else {
					if ((s /= 24) == 2) {

						s1 = "前天";
					} else if (s == 1) {
						s1 = "昨天";
					} else {
						// Three or more days back shows only the date part before the space.
						s1 = time.split(" ")[0];
					}
				}
			}
		}

		return s1;

	}

	/**
	 * 传入时间戳，如果当前Long是十位的就会*1000，如果是13位的就不乘
	 * 返回相对现在的时间 例如 几秒前 几分钟前 几小时前 昨天 前天 或者 yyyy年MM月dd
	 */

	@SuppressWarnings("static-access")
	public static String DateFormatByLong(long time) {
		// 传进来的值是十位的 要*1000变成13位的
		if (Long.toString(time).length() <= 10) {
			// Ten digits or fewer count as seconds: 1500000000 becomes 1500000000000 ms.
			time = time * 1000;
		}
		long now = Calendar.getInstance().getTimeInMillis();

		long s = (now - time) / 1000;
		String s1;
		if (s < 60) {
			s1 = s + "秒前";
		} else {
			if ((s /= 60) < 60) {
				s1 = s + "分钟前";
			} else {
				if ((s /= 60) < 24) {
					s1 = s + "小时前";
				} else {
					if ((s /= 24) == 2) {
						s1 = "前天";
					} else if (s == 1) {
						s1 = "昨天";
					} else {
						// 其他的直接显示年月日
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd");

						// format takes the millisecond long as a Number.
						s1 = sdf.format(time);
					}
				}
			}
		}

		return s1;

	}

	/**
	 * 针对年龄
	 * 传入生日时间戳 返回距离现在的时间
	 * 如果一年内则显示多少天 如果一年以上则显示多少岁 （86400000就是24小时换算成毫秒而已）
	 * */

	@SuppressWarnings("static-access")
	public static String DateFormatByLong2Age(long time) {
		// 传进来的值是十位的 要*1000变成13位的
		if (Long.toString(time).length() <= 10) {
			time = time * 1000;
		}

		long now = Calendar.getInstance().getTimeInMillis();

		long s = (now - time) / 86400000;
		String s1;
		if (s < 365) {
			s1 = s + "天";
		} else {
			// Years are counted as whole years plus one: 800 days gives 800/365 = 2, plus 1, so
			// "3岁".
			s = s / 365 + 1;
			s1 = s + "岁";
		}

		return s1;

	}
}
