/*
 * Single callback, refresAdapter, for asking an implementer to refresh its adapter.
 */
package com.obtevan.thumbcity.event.interfaces;

/**
 * 再次刷新data接口
 * 
 */
public interface RefresEventBlacklistInterface {
	
	public void refresAdapter();
}
