// Part of the stand-in backend: the common area (the app's version check).
package backend;

import java.util.Map;

import com.google.gson.JsonObject;

public class Common {

	/*
	 * Seed: the release the server announces (getVersion.do); nothing in the app sets it. It is the
	 * app's own version, 2.0.4 (HomeFragment.testVersion compares with it), with no update
	 * required, so a fresh start does not ask to update.
	 */
	static final String VERSION = "2.0.4", ANDROID_UPDATE = "N", FORCE_UPDATE = "N";

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/ios/common/getVersion.do", Common::getVersion);
	}

	/** GET → {"status":"1","version","forceUpdate":"Y"|"N","androidUpdate":"Y"|"N"} */
	static Object getVersion(Req r) {
		JsonObject o = J.ok();
		o.addProperty("version", VERSION);
		o.addProperty("forceUpdate", FORCE_UPDATE);
		o.addProperty("androidUpdate", ANDROID_UPDATE);
		return o;
	}
}
