// Part of the stand-in backend: the common area (the app's version check, feedback).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Common {

	/*
	 * Seed: the release the server announces (getVersion.do); nothing in the app sets it, only the
	 * stand-in's own /stub/version. It is the app's own version, 2.0.4 (HomeFragment.testVersion
	 * compares with it), with no update required, so a fresh start does not ask to update.
	 */
	static String version = "2.0.4", androidUpdate = "N", forceUpdate = "N";

	/** the feedback received: userId ("" when anonymous) and text */
	static final List<String[]> FEEDBACK = new ArrayList<String[]>();

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/ios/common/getVersion.do", Common::getVersion);
		routes.put("/mobile/ios/common/saveFeedBack.do", Common::saveFeedBack);
		routes.put("/stub/version", Common::announce);
	}

	/** GET /stub/version?version&androidUpdate&forceUpdate (each optional, kept when not sent) → what getVersion.do answers from now on */
	static Object announce(Req r) {
		version = r.p("version").isEmpty() ? version : r.p("version");
		androidUpdate = r.p("androidUpdate").isEmpty() ? androidUpdate : r.p("androidUpdate");
		forceUpdate = r.p("forceUpdate").isEmpty() ? forceUpdate : r.p("forceUpdate");
		return getVersion(r);
	}

	/** POST JSON {userId ("" = anonymous), feedBackContent} → {"status":"1","message"} */
	static Object saveFeedBack(Req r) {
		String text = r.p("feedBackContent").trim();
		if (text.isEmpty()) {
			return J.fail("0", "请输入反馈内容");
		}
		FEEDBACK.add(new String[] { r.p("userId"), text });
		return J.ok("感谢您的反馈");
	}

	/** GET → {"status":"1","version","forceUpdate":"Y"|"N","androidUpdate":"Y"|"N"} */
	static Object getVersion(Req r) {
		JsonObject o = J.ok();
		o.addProperty("version", version);
		o.addProperty("forceUpdate", forceUpdate);
		o.addProperty("androidUpdate", androidUpdate);
		return o;
	}
}
