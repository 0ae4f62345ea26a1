/*
 * Sends a JSON string as a POST body off the main thread and hands the decoded reply, or null, to
 * a callback on the main thread. Every failure inside doInBackground, including a non-2xx status
 * reported by readResponse, ends as null.
 */
package com.obtevan.thumbcity.common.util.httputil;

import android.os.AsyncTask;

import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步 POST：把 body（JSON 字符串，可为 ""）以 UTF-8 发到 url，
 * 在主线程把响应内容（失败时为 null）交给 handler。
 */
public class HttpPostAsyncTask extends AsyncTask<String, Void, String> {

	private final String url;
	private final String body;
	private final ResultHandler handler;

	public HttpPostAsyncTask(String url, String body, ResultHandler handler) {
		this.url = url;
		this.body = body;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before connecting so its byte length is known for fixed-length
			// streaming.
			byte[] data = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Fixed-length mode sends a Content-Length header and streams the bytes instead of
			// buffering the whole body in the connection.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			byte[] res = HttpGetUtils.readResponse(conn);
			return res == null ? null : new String(res, "UTF-8");
		} catch (Exception e) {
			Logger.d("HttpPostAsyncTask", url + " : " + e);
			return null;
		} finally {
			// conn stays null if the failure happens before the connection is opened, hence the
			// check.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		handler.handleResult(result);
	}

	public interface ResultHandler {
		void handleResult(String result);
	}
}
