// Part of the stand-in backend: the users' own paths (codes, registration, login, passwords, profile, personal tags).
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Users {

	/*
	 * Seed: the personal tags the server offers (personLabel.do). The app has no way to create
	 * them; names and codes are this stand-in's own.
	 */
	static final List<Db.Dict> PERSON_LABELS = new ArrayList<Db.Dict>();
	static {
		String[] names = { "学霸", "吃货", "麦霸", "驴友", "运动达人", "电影控", "文艺青年", "摄影爱好者", "音乐达人", "游戏玩家" };
		for (int i = 0; i < names.length; i++) {
			PERSON_LABELS.add(new Db.Dict(101 + i, "personLabel", "个人标签", String.valueOf(101 + i), names[i]));
		}
	}

	/** a code is valid this long */
	static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

	/** mobiles whose code was confirmed, with the purpose ("register" or "forget") it was sent for */
	static final Map<String, String> verified = new HashMap<String, String>();

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/ios/user/sendCode.do", Users::sendCode);
		routes.put("/mobile/ios/user/comfirmCode.do", Users::comfirmCode);
		routes.put("/mobile/ios/user/register.do", Users::register);
		routes.put("/mobile/ios/user/check.do", Users::check);
		routes.put("/mobile/ios/user/passResetSave.do", Users::passResetSave);
		routes.put("/mobile/ios/user/changePass.do", Users::changePass);
		routes.put("/mobile/ios/user/iosmyInfo.do", Users::iosmyInfo);
		routes.put("/mobile/ios/user/changeMyInfo.do", Users::changeMyInfo);
		routes.put("/mobile/ios/bbgo/personLabel.do", Users::personLabel);
		routes.put("/mobile/ios/bbgo/getLabel.do", Users::getLabel);
		routes.put("/mobile/ios/bbgo/saveEtiqueta.do", Users::saveEtiqueta);
	}

	/** ?mobile&type=register|forget → {"status":"1","sendCode","sendTime","firstMobile"}; the app echoes all three to comfirmCode.do */
	static Object sendCode(Req r) {
		String mobile = r.p("mobile");
		String type = r.p("type");
		boolean known = Db.usersByMobile.containsKey(mobile);
		if (type.equals("register") && known) {
			return J.fail("0", "该手机号已注册");
		}
		if (type.equals("forget") && !known) {
			return J.fail("0", "该手机号未注册");
		}
		Sms.Code c = Sms.send(mobile, type);
		JsonObject o = J.ok("验证码已发送");
		o.addProperty("sendCode", c.token);
		o.addProperty("sendTime", c.sendTime);
		o.addProperty("firstMobile", c.mobile);
		return o;
	}

	/** ?submitCode&mobile&sendCode&sendTime&firstMobile → {"status":"1"}; remembers the mobile as verified */
	static Object comfirmCode(Req r) {
		Sms.Code c = Sms.byToken.get(r.p("sendCode"));
		String mobile = r.p("mobile");
		if (c == null || !c.mobile.equals(r.p("firstMobile"))) {
			return J.fail("0", "请先获取验证码");
		}
		if (!mobile.equals(c.mobile)) {
			return J.fail("0", "手机号与接收验证码的手机号不一致");
		}
		if (System.currentTimeMillis() - c.sentAt > CODE_LIFETIME_MS) {
			return J.fail("0", "验证码已过期，请重新获取");
		}
		if (!c.code.equals(r.p("submitCode").trim())) {
			return J.fail("0", "验证码错误");
		}
		Sms.byToken.remove(c.token);
		verified.put(mobile, c.type);
		return J.ok("验证成功");
	}

	/** POST ?mobile&password (empty body) → the login shape of check.do; also creates the XMPP account */
	static Object register(Req r) {
		String mobile = r.p("mobile");
		String password = r.p("password");
		if (Db.usersByMobile.containsKey(mobile)) {
			return J.fail("0", "该手机号已注册");
		}
		if (!"register".equals(verified.get(mobile))) {
			return J.fail("0", "请先验证手机号");
		}
		Db.User u = Db.addUser(mobile, password);
		if (!Xmpp.setPassword(u.userId, password)) {
			Db.users.remove(u.userId);
			Db.usersByMobile.remove(mobile);
			Db.usersByKey.remove(u.key);
			return J.fail("0", "注册失败，请稍后再试");
		}
		verified.remove(mobile);
		return login(u, "注册成功");
	}

	/** ?mobile&password → {"status":"1","userId","key","nickName","logoUrl"}; the key stays the same from login to login */
	static Object check(Req r) {
		Db.User u = Db.usersByMobile.get(r.p("mobile"));
		if (u == null || !u.password.equals(r.p("password"))) {
			return J.fail("0", "手机号或密码错误");
		}
		return login(u, "登录成功");
	}

	private static JsonObject login(Db.User u, String message) {
		JsonObject o = J.ok(message);
		o.addProperty("userId", u.userId);
		o.addProperty("key", u.key);
		o.addProperty("nickName", u.nickName);
		o.addProperty("logoUrl", u.logoUrl);
		return o;
	}

	/** ?mobile&password, after a confirmed "forget" code → {"status":"1"}; the key stays, XMPP follows */
	static Object passResetSave(Req r) {
		String mobile = r.p("mobile");
		String password = r.p("password");
		Db.User u = Db.usersByMobile.get(mobile);
		if (u == null) {
			return J.fail("0", "该手机号未注册");
		}
		if (!"forget".equals(verified.get(mobile))) {
			return J.fail("0", "请先验证手机号");
		}
		if (!Xmpp.setPassword(u.userId, password)) {
			return J.fail("0", "修改失败，请稍后再试");
		}
		u.password = password;
		verified.remove(mobile);
		return J.ok("密码已重置");
	}

	/** POST ?userId&key&oldPassword&newPassword (empty body) → {"status":"1","key":<new key>}; the old key is dead */
	static Object changePass(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		if (!u.password.equals(r.p("oldPassword"))) {
			return J.fail("0", "原密码错误");
		}
		String password = r.p("newPassword");
		if (!Xmpp.setPassword(u.userId, password)) {
			return J.fail("0", "修改失败，请稍后再试");
		}
		u.password = password;
		Db.renewKey(u);
		JsonObject o = J.ok("密码修改成功");
		o.addProperty("key", u.key);
		return o;
	}

	/** ?userId&key[&hisUserId] → {"status":"1","message":"","userInfo":{…}} of the caller, or of hisUserId as the caller sees it */
	static Object iosmyInfo(Req r) {
		Db.User me = Db.auth(r);
		if (me == null) {
			return J.relogin();
		}
		Db.User who = r.p("hisUserId").isEmpty() ? me : Db.users.get(r.p("hisUserId"));
		if (who == null) {
			return J.fail("0", "该用户不存在");
		}
		JsonObject o = J.ok("");
		o.add("userInfo", info(who, me));
		return o;
	}

	/** The fields that every shape of a person starts with: ids, names, sex and picture. */
	static JsonObject basic(Db.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", u.userId);
		o.addProperty("userName", u.userName);
		o.addProperty("fullName", u.userName);
		o.addProperty("nickName", u.nickName);
		o.addProperty("sex", u.sex);
		o.addProperty("logoUrl", u.logoUrl);
		return o;
	}

	/** A profile as iosmyInfo.do gives it; contact and certification data only to its owner. */
	static JsonObject info(Db.User u, Db.User viewer) {
		boolean own = u == viewer;
		JsonObject o = basic(u);
		o.addProperty("signature", u.signature);
		o.addProperty("mobile", own ? u.mobile : "");
		o.addProperty("email", own ? u.email : "");
		o.addProperty("birthday", own ? u.birthday : "");
		o.addProperty("frontalView", own ? u.frontalView : "");
		o.addProperty("backView", own ? u.backView : "");
		o.addProperty("certificationStatus", u.certificationStatus);
		o.addProperty("refuseCause", own ? u.refuseCause : "");
		o.addProperty("deleteFlag", "N");
		o.addProperty("roleName", "");
		o.addProperty("friendStatus", own ? "0" : viewer.friends.contains(u.userId) ? "1"
				: viewer.friendRequestsSent.contains(u.userId) ? "2" : "0");
		o.addProperty("paramSchool", u.school);
		o.addProperty("paramBenefits", String.join(",", u.tagCodes));
		o.addProperty("paramValue", tagNames(u));
		return o;
	}

	/** the names of the user's tags, joined by "/" */
	static String tagNames(Db.User u) {
		List<String> names = new ArrayList<String>();
		for (Db.Dict d : PERSON_LABELS) {
			if (u.tagCodes.contains(d.paramCode)) {
				names.add(d.paramValue);
			}
		}
		return String.join("/", names);
	}

	/**
	 * POST JSON, two shapes → {"status":"1","message"}:
	 * the profile {userId,key,nickName,userName,sex,signature,picture(Base64, may be ""),…}: a picture becomes the new logo;
	 * the certification {userId,key,type:"apply",userName,email,birthday,startYear,educationalSystem,frontalView,backView}: status 认证中.
	 */
	static Object changeMyInfo(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		if (r.p("type").equals("apply")) {
			u.userName = r.given("userName", u.userName);
			u.email = r.given("email", u.email);
			u.birthday = r.given("birthday", u.birthday);
			u.startYear = r.given("startYear", u.startYear);
			u.educationalSystem = r.given("educationalSystem", u.educationalSystem);
			u.frontalView = r.given("frontalView", u.frontalView);
			u.backView = r.given("backView", u.backView);
			u.certificationStatus = "认证中";
			u.refuseCause = "";
			return J.ok("提交成功，请等待审核");
		}
		String picture = r.p("picture");
		if (!picture.isEmpty()) {
			byte[] bytes;
			try {
				bytes = Photos.base64(picture);
			} catch (IllegalArgumentException e) {
				return J.fail("0", "头像图片有误");
			}
			u.logoUrl = Photos.store(bytes, "logo", u.userId).id;
		}
		u.nickName = r.given("nickName", u.nickName);
		u.userName = r.given("userName", u.userName);
		u.sex = r.given("sex", u.sex);
		u.signature = r.given("signature", u.signature);
		return J.ok("保存成功");
	}

	/** ?userId&key → {"status":"1","activeLable":[{paramId,paramType,paramCode,paramValue,description,typeName}]} */
	static Object personLabel(Req r) {
		if (Db.auth(r) == null) {
			return J.relogin();
		}
		JsonObject o = J.ok();
		o.add("activeLable", J.GSON.toJsonTree(PERSON_LABELS));
		return o;
	}

	/** ?userId&key → {"status":"1","paramCode":"c1,c2"}, "0" when none is chosen */
	static Object getLabel(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		JsonObject o = J.ok();
		o.addProperty("paramCode", u.tagCodes.isEmpty() ? "0" : String.join(",", u.tagCodes));
		return o;
	}

	/** ?userId&key&paramCode=c1,c2 → {"status":"1","message"}; iosmyInfo's paramValue then names them */
	static Object saveEtiqueta(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		List<String> codes = new ArrayList<String>();
		for (String c : Arrays.asList(r.p("paramCode").split(","))) {
			for (Db.Dict d : PERSON_LABELS) {
				if (d.paramCode.equals(c.trim()) && !codes.contains(d.paramCode)) {
					codes.add(d.paramCode);
				}
			}
		}
		if (codes.isEmpty()) {
			return J.fail("0", "请至少选择一个标签");
		}
		u.tagCodes = codes;
		return J.ok("保存成功");
	}
}
