/*
 * Callback interface whose single method signals that a data load has finished.
 */
package com.obtevan.thumbcity.userinfo.interfaces;

public interface ILoadDataComplete
{
	public abstract void onLoadComplete();
}
