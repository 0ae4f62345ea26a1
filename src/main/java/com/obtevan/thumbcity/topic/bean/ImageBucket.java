/*
 * Groups a list of ImageItem entries under a bucket name, with a count that starts at 0.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Title: ImageBucket
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
