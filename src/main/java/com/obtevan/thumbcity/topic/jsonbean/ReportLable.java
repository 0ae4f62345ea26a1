/*
 * Wraps a list of Reports entries in the reportLable field.
 */
package com.obtevan.thumbcity.topic.jsonbean;

import java.util.ArrayList;

public class ReportLable {
	public ArrayList<Reports> reportLable;
}
