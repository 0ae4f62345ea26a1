/*
 * Scans the device image store into albums. A first query maps image ids to thumbnail paths; a
 * second reads every image newest first and files it under its bucket id, attaching the thumbnail
 * path found in that map. The result is cached in bucketList until a refresh is asked for. init
 * must be called before the first scan, because both queries use the resolver it stores.
 */
package com.obtevan.thumbcity.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obtevan.thumbcity.topic.bean.ImageBucket;
import com.obtevan.thumbcity.topic.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册助手：从 MediaStore 读取图片和缩略图，按相册（bucket）分组
 */
public class AlbumHelper {

	/**
	 * Shared instance created on first use, so every caller sees the same cached bucket map.
	 */
	private static AlbumHelper instance;

	private ContentResolver cr;
	/**
	 * Insertion order follows the first image seen per bucket, and images arrive newest first, so
	 * the album holding the most recent image comes first.
	 */
	private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * @param refresh false 时沿用上次的扫描结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list each time, so callers may reorder it without touching the cache,
		// though the bucket objects themselves are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		// 缩略图：image_id -> 路径
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		// A null cursor skips this step, and images are then listed without thumbnail paths.
		if (cur != null) {
			while (cur.moveToNext()) {
				// If several thumbnail rows name the same image id, the last one read wins; images
				// with no thumbnail row get a null thumbnailPath below.
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				String bucketId = cur.getString(2);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(1);
				item.thumbnailPath = thumbnails.get(item.imageId);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}
}
