/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.obtevan.thumbcity.userinfo.interfaces;

public interface Finishsctivity
{
	
}
