// Stand-in for the app's backend: serves its paths over HTTP (127.0.0.1:80) and HTTPS (127.0.0.1:443), state in memory.
package backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Entry point and router. Run from the project root (stubs/start does): the key store and the
 * prosody config are found relative to it. Every area class adds its paths in its own
 * {@code routes(Map)}; a new area only needs one line in {@link #main}.
 */
public class Backend {

	/** One JSON (or image, or HTML page) reply per request; a null result is a 404. */
	public interface Route {
		Object serve(Req r) throws Exception;
	}

	static final String KEYSTORE = "target/stubs/backend.p12";
	static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();

	public static void main(String[] args) throws Exception {
		Users.routes(ROUTES);
		Photos.routes(ROUTES);
		Events.routes(ROUTES);
		EventLists.routes(ROUTES);
		Topics.routes(ROUTES);
		Articles.routes(ROUTES);
		Groups.routes(ROUTES);
		Common.routes(ROUTES);
		Sms.routes(ROUTES);
		Enrolments.routes(ROUTES);
		Comments.routes(ROUTES);
		Reports.routes(ROUTES);
		Friends.routes(ROUTES);
		Timeline.routes(ROUTES);
		EventAdmin.routes(ROUTES);
		Schools.routes(ROUTES);
		Share.routes(ROUTES);

		// one worker for both ports: requests run one at a time, so the state needs no locks
		ExecutorService worker = Executors.newSingleThreadExecutor();

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", Backend::handle);
		http.setExecutor(worker);

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", Backend::handle);
		https.setExecutor(worker);

		http.start();
		https.start();
		System.out.println("backend: " + ROUTES.size() + " paths on 127.0.0.1:80 and 127.0.0.1:443");
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			Route route = ROUTES.get(path);
			Object result = route == null ? null : route.serve(new Req(ex));
			if (result instanceof JsonElement) {
				out = result.toString().getBytes(StandardCharsets.UTF_8);
			} else if (result instanceof String) {
				type = "text/html;charset=UTF-8";
				out = ((String) result).getBytes(StandardCharsets.UTF_8);
			} else if (result instanceof Db.Photo) {
				type = ((Db.Photo) result).contentType;
				out = ((Db.Photo) result).bytes;
			} else {
				code = 404;
				out = J.fail("0", route == null ? "no such path" : "not found").toString()
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = J.fail("0", "服务器错误").toString().getBytes(StandardCharsets.UTF_8);
		}
		System.out.println(ex.getRequestMethod() + " " + path + " -> " + code);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
