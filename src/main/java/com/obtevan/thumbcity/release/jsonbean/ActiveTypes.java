/*
 * Data holder for one activity type; EventTypeAdapter displays its paramValue.
 */
package com.obtevan.thumbcity.release.jsonbean;

public class ActiveTypes {
	
	public int paramId;
	public String paramType;
	public String paramCode;
	public String typeName;
	public String paramValue;
	public String description;
}
