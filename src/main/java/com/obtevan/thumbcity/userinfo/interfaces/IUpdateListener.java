/*
 * Callback interface with one no-argument method, invoked to signal an update.
 */
package com.obtevan.thumbcity.userinfo.interfaces;

public interface IUpdateListener
{
	void onUpdate();
}
