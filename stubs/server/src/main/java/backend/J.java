// Part of the stand-in backend: the reply shapes the app reads (status "1" = ok, other codes with a "message").
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reply helpers. Status goes out as a string: the app reads it with getString, optInt and Gson alike. */
public class J {

	static final Gson GSON = new Gson();

	/** {"status":"1"} */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", "1");
		return o;
	}

	/** {"status":"1","message":…} */
	public static JsonObject ok(String message) {
		JsonObject o = ok();
		o.addProperty("message", message);
		return o;
	}

	/** A refusal: the app shows the message (0 generic, 3 not logged in, 4 business rule, 8 log in again). */
	public static JsonObject fail(String status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		return o;
	}

	/** Status 8: the userId/key pair is not (or no longer) valid; the app goes to its login screen. */
	public static JsonObject relogin() {
		return fail("8", "登录已失效，请重新登录");
	}

	/** A bean as JSON: its fields under their own names. */
	public static JsonObject tree(Object bean) {
		return GSON.toJsonTree(bean).getAsJsonObject();
	}

	/** a number parameter, def when it is none */
	public static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static JsonArray array(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}
}
