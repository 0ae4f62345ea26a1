/*
 * Sends HttpGetAsyncTask requests to a local HttpServer and to a port with no listener, and
 * records each handler call with the Looper it ran on. await pumps the main looper until a result
 * is recorded. Each test then checks for exactly one call, holding the body or null, made on the
 * main looper.
 */
package com.obtevan.thumbcity.common.util.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The handler gets the body, or null when the request fails, on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpGetAsyncTaskTest {

	private final List<Object[]> results = new ArrayList<Object[]>();

	private final HttpGetAsyncTask.ResultHandler handler = new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			results.add(new Object[] { result, Looper.myLooper() });
		}
	};

	/**
	 * Idles the main looper and sleeps 10 ms per turn so the background request can finish and
	 * post its result; it stops once a result exists or after 500 turns, about 5 s.
	 */
	private void await() throws InterruptedException {
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void bodyReachesHandlerOnMainThread() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// Echoing the raw query shows the URL's %E5%A5%BD arrived still encoded, and the
				// non-ASCII character checks that the body is decoded as UTF-8.
				byte[] body = ("{\"status\":\"1\",\"q\":\"" + ex.getRequestURI().getRawQuery() + "\",\"m\":\"好\"}").getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			new HttpGetAsyncTask(handler).execute("http://localhost:" + server.getAddress().getPort() + "/x.do?a=%E5%A5%BD");
			await();
		} finally {
			server.stop(0);
		}
		assertEquals(1, results.size());
		assertEquals("{\"status\":\"1\",\"q\":\"a=%E5%A5%BD\",\"m\":\"好\"}", results.get(0)[0]);
		assertSame(Looper.getMainLooper(), results.get(0)[1]);
	}

	@Test
	public void failureHandsNullToHandlerOnMainThread() throws Exception {
		// Binding port 0 and closing it leaves a port with no listener, so the connection fails
		// and the handler must get null.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		new HttpGetAsyncTask(handler).execute("http://localhost:" + port + "/x.do");
		await();
		assertEquals(1, results.size());
		assertNull(results.get(0)[0]);
		assertSame(Looper.getMainLooper(), results.get(0)[1]);
	}
}
