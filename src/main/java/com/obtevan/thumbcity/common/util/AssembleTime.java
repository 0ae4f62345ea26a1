/*
 * Rebuilds a date-time from fixed character positions; input shorter than 17 characters throws
 * StringIndexOutOfBoundsException.
 */
package com.obtevan.thumbcity.common.util;

public class AssembleTime {
	
	
	
	public String AssembletimeReleact(String str)
	{
		String Year = str.substring(0,4);
		String April = str.substring(5,7);
		String Day = str.substring(8,10);
		String Time = str.substring(11,17);
		
		String kjl = Year+ "-"+ April+"-"+Day+ " "+Time;
		return kjl;
		
		
	}
	

}
