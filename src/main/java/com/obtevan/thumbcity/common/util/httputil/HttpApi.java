/*
 * Appends URL-encoded query parameters to a base address.
 */
package com.obtevan.thumbcity.common.util.httputil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET 请求地址的拼装
 */
public class HttpApi {

	/**
	 * 把参数按 encoding 做 URL 编码后拼到 baseUrl 的查询串上（null 值记为 ""）。
	 */
	public static String wrapGetParameter(String baseUrl, Map<String, String> params, String encoding) {
		StringBuilder sb = new StringBuilder(baseUrl);
		// Example: base "api/list?page=1" with q mapped to "a b" gives "api/list?page=1&q=a+b";
		// without a '?' the first pair starts with '?'. Pairs follow the map's iteration order.
		char sep = baseUrl.indexOf('?') >= 0 ? '&' : '?';
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(sep).append(URLEncoder.encode(e.getKey(), encoding))
						.append('=').append(URLEncoder.encode(value, encoding));
				sep = '&';
			}
		} catch (UnsupportedEncodingException ex) {
			// An unknown encoding name becomes an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(ex);
		}
		return sb.toString();
	}
}
