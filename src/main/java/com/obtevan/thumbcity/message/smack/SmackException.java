/*
 * Checked exception declared by the Smack interface's login and roster methods; it carries a
 * message and, optionally, a cause.
 */
package com.obtevan.thumbcity.message.smack;

public class SmackException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SmackException(String detailMessage) {
		super(detailMessage);
	}

	public SmackException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
