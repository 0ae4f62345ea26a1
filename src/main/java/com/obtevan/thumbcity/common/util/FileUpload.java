/*
 * Builds a multipart/form-data body by hand and streams it over HttpURLConnection. Each file is
 * sent as a boundary line, part headers, a blank line, the raw bytes and a line break, and a
 * closing boundary follows the last file. The response is read through HttpGetUtils.readResponse,
 * so non-2xx answers come back as null, while network errors propagate as IOException.
 */
package com.obtevan.thumbcity.common.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

/**
 * 多文件上传（multipart/form-data POST，每个文件一个 "file" 部分，按顺序）。
 * url 已带好查询参数。
 */
public class FileUpload {

	private static final String LINE_END = "\r\n";

	/**
	 * @return 服务器响应内容；HTTP 状态非 2xx 时为 null
	 * @throws IOException 网络失败
	 */
	public static String post(String url, List<File> files, String encoding) throws IOException {
		// A random UUID boundary makes it unlikely that file bytes contain the delimiter.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", encoding);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			byte[] buf = new byte[4096];
			// Parts go out in list order; an empty list sends only the closing boundary.
			for (File file : files) {
				String head = "--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream; charset=" + encoding + LINE_END + LINE_END;
				out.write(head.getBytes(encoding));
				InputStream in = new FileInputStream(file);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes(encoding));
			}
			// The final boundary ends in two extra dashes, which marks the end of the multipart
			// body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes(encoding));
			out.flush();
			out.close();

			byte[] body = HttpGetUtils.readResponse(conn);
			return body == null ? null : new String(body, encoding);
		} finally {
			conn.disconnect();
		}
	}
}
