/*
 * Callback contract with one no-argument method that signals a refresh.
 */
package com.obtevan.thumbcity.event.activity;

public interface RefreshListener {
	public void onRefresh();
}
