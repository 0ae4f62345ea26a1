/*
 * Runs HttpGetUtils.HttpGet off the main thread and delivers the text, or null, to a callback on
 * the main thread.
 */
package com.obtevan.thumbcity.common.util.httputil;

import android.os.AsyncTask;

import com.obtevan.thumbcity.common.util.HttpGetUtils;

/**
 * 异步 GET：在后台请求 urls[0]，在主线程把响应内容（失败时为 null）交给 handler。
 */
public class HttpGetAsyncTask extends AsyncTask<String, Void, String> {

	private final ResultHandler handler;

	public HttpGetAsyncTask(ResultHandler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... urls) {
		// Only the first url is fetched; calling execute with no argument throws.
		return HttpGetUtils.HttpGet(urls[0], "");
	}

	@Override
	protected void onPostExecute(String result) {
		handler.handleResult(result);
	}

	public interface ResultHandler {
		void handleResult(String result);
	}
}
