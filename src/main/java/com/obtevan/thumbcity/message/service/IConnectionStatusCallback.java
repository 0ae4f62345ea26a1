/*
 * Callback contract reporting a connection state change with a reason.
 */
package com.obtevan.thumbcity.message.service;

public interface IConnectionStatusCallback {
	/*
	 * 连接状态改变时，调用的方法
	 */
	public void connectionStatusChanged(int connectedState, String reason);
}
