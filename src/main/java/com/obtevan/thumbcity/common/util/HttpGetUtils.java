/*
 * Performs blocking GET requests and reads response bodies; the shared readResponse also serves
 * the upload and POST helpers. The public GET methods turn failures into return values: HttpGet
 * yields null, getpicture an empty array.
 */
package com.obtevan.thumbcity.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的 HTTP GET（须在子线程中调用）
 */
public class HttpGetUtils {

	private static final int CONNECT_TIMEOUT = 5 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * GET 请求，url 已带好参数（不再编码）。
	 * @return 响应内容(UTF-8)，网络失败或非 2xx 时为 null
	 */
	public static String HttpGet(String url, String param) {
		try {
			byte[] body = get(url);
			return body == null ? null : new String(body, "UTF-8");
		} catch (IOException e) {
			Logger.d("HttpGetUtils", url + " : " + e);
			return null;
		}
	}

	/**
	 * 下载图片
	 * @return 图片字节，失败时为空数组
	 */
	public static byte[] getpicture(String url) {
		try {
			byte[] body = get(url);
			// Returns an empty array rather than null, so callers can test the length without a
			// null check.
			return body == null ? new byte[0] : body;
		} catch (IOException e) {
			Logger.d("HttpGetUtils", url + " : " + e);
			return new byte[0];
		}
	}

	/**
	 * 读取连接的响应内容
	 * @return 响应字节，HTTP 状态非 2xx 时为 null
	 */
	public static byte[] readResponse(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if needed and blocks until the status arrives; only
		// bodies with a status from 200 to 299 are read, and other statuses are logged and return
		// null.
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			Logger.d("HttpGetUtils", conn.getURL() + " : HTTP " + code);
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static byte[] get(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// The body is read fully into memory before the finally block disconnects.
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}
}
