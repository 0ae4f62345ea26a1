/*
 * Turns a string that starts with yyyy-MM-dd into a Chinese month-day label without leading zeros.
 */
package com.obtevan.thumbcity.common.util;

public class InterceptDate {
	
	public static String getDate(String str)
	{
		String yu = null;
		
		String yu2 = str.substring(5,6);
		String yu3 = str.substring(8,9);
		// Character 5 is the month's tens digit and character 8 the day's; the branches keep or
		// drop each leading zero, so month 03 and day 08 give 3月8日 and month 11 with day 05 gives
		// 11月5日.
		if(yu2.equals("0") ? false:true & yu3.equals("0")? false:true)
		{
			String Substrmath = str.substring(5,7);
			String Substrday = str.substring(8,10);
			 yu = Substrmath+"月"+Substrday+"日";
		}
		else if(yu2.equals("0") & !yu3.equals("0"))
		{
			String Substrmath1 = str.substring(6,7);
			String Substrday1 = str.substring(8,10);
			yu = Substrmath1+"月"+Substrday1+"日";

		}
		else if(yu2.equals("0") & yu3.equals("0") )
		{
			String Substrmath2 = str.substring(6,7);
			String Substrday2 = str.substring(9,10);
			yu = Substrmath2+"月"+Substrday2+"日";
		}
		else
		{
			// 两位数月份、一位数日期
			String Substrmath3 = str.substring(5,7);
			String Substrday3 = str.substring(9,10);
			yu = Substrmath3+"月"+Substrday3+"日";
		}
		return yu;
	}
}
