/*
 * Six String fields describing one parameter entry, with no behavior.
 */
package com.obtevan.thumbcity.topic.jsonbean;

public class Reports {
	public String typeName;
	public String description;
	public String paramCode;
	public String paramId;
	public String paramType;
	public String paramValue;
}
