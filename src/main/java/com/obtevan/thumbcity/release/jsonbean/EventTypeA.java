/*
 * One type entry with a code, a display value and a photo id.
 */
package com.obtevan.thumbcity.release.jsonbean;

public class EventTypeA {
//种类Id
	public String code;
	public String value;
	public String photoId;
}
