/*
 * Wraps the list of ActiveTypes that EventTypeAdapter can display.
 */
package com.obtevan.thumbcity.release.jsonbean;

import java.util.List;

public class ReleActivityTypes {
	
	public List<ActiveTypes> activeTypes;
}
