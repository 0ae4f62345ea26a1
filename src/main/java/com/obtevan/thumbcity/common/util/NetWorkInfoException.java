/*
 * Checked exception for network failures that can carry a response code; constructors that take no
 * code leave it at -1, which therefore means no code was given.
 */
package com.obtevan.thumbcity.common.util;

public class NetWorkInfoException extends Exception{

	private static final long serialVersionUID = -7424277169772476521L;
	
	//失败时code码
	private int responseCode = -1;

	public NetWorkInfoException(){
		super();
	}
	
	public NetWorkInfoException(int responseCode){
		super();
		this.responseCode = responseCode;
	}
	
	public NetWorkInfoException(String detailMessage) {
		super(detailMessage);
	}

	public NetWorkInfoException(String msg,int responseCode){
		super(msg);
		this.responseCode = responseCode;
	}
	
	public NetWorkInfoException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetWorkInfoException(Throwable throwable) {
		super(throwable);
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Lets a code be attached after the exception is built, e.g. when it was created from only a
	 * message or a cause.
	 */
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

}
