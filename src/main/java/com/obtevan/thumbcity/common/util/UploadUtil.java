/*
 * Uploads one file by wrapping it in a single-element list for FileUpload.post with UTF-8, and
 * turns every exception into a logged null result.
 */
package com.obtevan.thumbcity.common.util;

import java.io.File;
import java.util.Collections;

/**
 * 单张图片上传（multipart/form-data POST，须在子线程中调用）。url 已带好查询参数。
 */
public class UploadUtil {

	/**
	 * @return 服务器响应内容（含 status、photoId），失败时为 null
	 */
	public static String uploadFile(File file, String url) {
		try {
			return FileUpload.post(url, Collections.singletonList(file), "UTF-8");
		} catch (Exception e) {
			Logger.d("UploadUtil", url + " : " + e);
			return null;
		}
	}

	/**
	 * Behaves exactly like uploadFile.
	 */
	public static String uploadFile2(File file, String url) {
		return uploadFile(file, url);
	}
}
