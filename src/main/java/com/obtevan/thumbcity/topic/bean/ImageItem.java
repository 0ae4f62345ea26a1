/*
 * Holds one image's id, thumbnail path and full path, plus a selection flag that starts as false.
 * It is Serializable.
 */
package com.obtevan.thumbcity.topic.bean;

import java.io.Serializable;

/**
 * 
* Title: ImageItem
 */
@SuppressWarnings("serial")
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
