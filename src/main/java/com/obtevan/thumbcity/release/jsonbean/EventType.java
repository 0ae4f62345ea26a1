/*
 * Holds two photo ids and two lists of type entries.
 */
package com.obtevan.thumbcity.release.jsonbean;

import java.util.List;

public class EventType {
	public String photoId1;
	public String photoId2;
	public List<EventTypeB> b;
	public List<EventTypeA> a;
}
