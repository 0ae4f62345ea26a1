// Part of the stand-in backend: stand-in for the SMS gateway; codes go to an outbox that GET /stub/sms?mobile=… shows.
package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

/** The verification codes sendCode.do "sends"; comfirmCode.do checks against them. */
public class Sms {

	static class Code {
		String token, mobile, type, code, sendTime;
		long sentAt;
	}

	/** codes by token (the app echoes the token back as sendCode) */
	static final Map<String, Code> byToken = new HashMap<String, Code>();
	/** the last code per mobile: the outbox */
	static final Map<String, Code> lastByMobile = new HashMap<String, Code>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/stub/sms", Sms::outbox);
	}

	/** A new random six-digit code for the mobile. */
	static Code send(String mobile, String type) {
		Code c = new Code();
		c.token = Db.newKey();
		c.mobile = mobile;
		c.type = type;
		c.code = String.format("%06d", RANDOM.nextInt(1000000));
		c.sendTime = Db.now();
		c.sentAt = System.currentTimeMillis();
		byToken.put(c.token, c);
		lastByMobile.put(mobile, c);
		System.out.println("sms to " + mobile + ": " + c.code);
		return c;
	}

	/** GET /stub/sms?mobile=… → {"status":"1","mobile","code","type","sendTime"}, 404 when nothing was sent. */
	static Object outbox(Req r) {
		Code c = lastByMobile.get(r.p("mobile"));
		if (c == null) {
			return null;
		}
		JsonObject o = J.ok();
		o.addProperty("mobile", c.mobile);
		o.addProperty("code", c.code);
		o.addProperty("type", c.type);
		o.addProperty("sendTime", c.sendTime);
		return o;
	}
}
