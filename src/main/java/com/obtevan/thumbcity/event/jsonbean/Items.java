/*
 * Groups the ItemDTO entries that share one date string.
 */
package com.obtevan.thumbcity.event.jsonbean;

import java.io.Serializable;

/**
 * 项目对象
 *
 */
public class Items implements Serializable{

	
	public String date;
	public java.util.List<ItemDTO> itemDTO;
}
