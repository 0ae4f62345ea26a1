/*
 * Static helpers that format epoch milliseconds or date strings with SimpleDateFormat patterns. A
 * new formatter is made in each call, and no state is shared between calls. Parsing helpers
 * swallow ParseException and return "" or null.
 */
package com.obtevan.thumbcity.common.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * 将长整数转化成字符串，格式YYYY-MM-DD HH:mm
	 * 
	 * @param time
	 * @return
	 */
	public static String getTime(long time) {
		// Formats in the device's default time zone, as every formatter in this class does.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date(time));
	}

	/**
	 * 将长整数转化成字符串，格式HH:mm
	 * 
	 * @param time
	 * @return
	 */
	public static String getHourAndMin(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}

	public static String getFormatTime(long timesamp, String strFormat) {
		SimpleDateFormat newFormat = new SimpleDateFormat(strFormat);
		Date day = new Date(timesamp);
		return newFormat.format(day);
	}

	/**
	 * 格式化时间
	 * 
	 * @param oldTime
	 *            服务器给予的时间
	 * @param oldFormat
	 *            服务器的格式
	 * @param newFromat
	 *            要转换成的格式
	 */
	public static String getFormatTime(String oldTime, String oldFormat,
			String newFromat) {
		SimpleDateFormat oldDateFormat = new SimpleDateFormat(oldFormat);
		SimpleDateFormat newDateFormat = new SimpleDateFormat(newFromat);
		String newTime = "";
		try {
			Date day = oldDateFormat.parse(oldTime);
			newTime = newDateFormat.format(day);
		} catch (ParseException e) {

		}

		// Stays "" when oldTime does not match oldFormat.
		return newTime;
	}

	/**
	 * 判断是上午还是下午
	 * 
	 * @param oldTime
	 *            时间
	 * @param oldFormat
	 *            时间的格式
	 * @return 上午 下午
	 */
	public static String getAMorPM(String oldTime, String oldFormat) {
		SimpleDateFormat oldDateFormat = new SimpleDateFormat(oldFormat);
		String newTime = "";
		try {
			Date day = oldDateFormat.parse(oldTime);
			// Hour 12 and later gives 下午 (afternoon), so 12:05 is 下午 and 11:59 is 上午; the hour is
			// taken in the default time zone.
			if (day.getHours() >= 12) {
				newTime = "下午";
			} else {
				newTime = "上午";
			}
		} catch (ParseException e) {

		}
		return newTime;
	}

	/**
	 * 将长整数转化成聊天时间：同日为HH:mm:ss，相差一日为“昨天”，其余为YYYY-MM-DD
	 * 
	 * @param timesamp
	 * @return
	 */
	public static String getChatTime(long timesamp) {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date(System.currentTimeMillis());
		Date otherDay = new Date(timesamp);
		// Moves the message time forward one calendar day; if that lands on today's yyyyMMdd, the
		// message was sent yesterday.
		Calendar nextDay = Calendar.getInstance();
		nextDay.setTime(otherDay);
		nextDay.add(Calendar.DATE, 1);
		// 0 means the same calendar day and gives HH:mm:ss; 1 gives 昨天 (yesterday); anything else,
		// future days included, gives yyyy-MM-dd.
		int temp = sdf.format(today).equals(sdf.format(otherDay)) ? 0
				: (sdf.format(today).equals(sdf.format(nextDay.getTime())) ? 1 : -1);

		switch (temp) {
		case 0:
			result = timeFormat.format(new Date(timesamp));
			break;
		case 1:
			result = "昨天";
			break;
		default:
			result = dateFormat.format(new Date(timesamp));
			break;
		}

		return result;
	}
	
    
	/**
	 * 转化我的报名时间
	 * @return
	 */
	public static String AssembleTimeMyJoinFag(String string)
	{
		// Reads fixed positions, so the input needs at least 16 characters in yyyy-MM-dd HH:mm
		// order; the seconds are dropped.
		String Year = string.substring(0,4);
		String Month = string.substring(5,7);
		String Day = string.substring(8,10);
		String Time = string.substring(11,16);
		String assembleOkTime = Year +"年"+ Month + "月" + Day+"日" +"  "+Time;
		return assembleOkTime;
	}
	
	/**
	 * 将String转换成Date
	 */
	public static Date getTimeFromString(String strTime) {
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Date time = null;
		try {
			time = format.parse(strTime);
		} catch (ParseException e) {
		}
		// Null when strTime does not match the two-digit-year pattern.
		return time;
	}
}
