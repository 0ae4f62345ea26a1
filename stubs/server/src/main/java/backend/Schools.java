// Part of the stand-in backend: schools (the list, the user's own) and the school authentication's review.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Schools {

	/*
	 * Seed: the schools the server offers (activeSchool.do), in the app's one city (上海). The app
	 * cannot create them; names and codes are this stand-in's own.
	 */
	static final List<Db.Dict> SCHOOLS = new ArrayList<Db.Dict>();
	static {
		String[] names = { "复旦大学", "上海交通大学", "同济大学", "华东师范大学", "上海财经大学", "华东理工大学", "上海大学", "东华大学" };
		for (int i = 0; i < names.length; i++) {
			SCHOOLS.add(new Db.Dict(201 + i, "activeSchool", "学校", String.valueOf(201 + i), names[i]));
		}
	}

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/ios/bbgo/activeSchool.do", Schools::activeSchool);
		routes.put("/mobile/ios/bbgo/saveSchool.do", Schools::saveSchool);
		routes.put("/stub/certify", Schools::certify);
	}

	/** ?userId&key → {"status":"1","activeSchool":[{paramId,paramType,paramCode,paramValue,description,typeName}]} */
	static Object activeSchool(Req r) {
		if (Db.auth(r) == null) {
			return J.relogin();
		}
		JsonObject o = J.ok();
		o.add("activeSchool", J.GSON.toJsonTree(SCHOOLS));
		return o;
	}

	/** ?userId&key&paramCode → {"status":"1","message"}; iosmyInfo's paramSchool then names the school */
	static Object saveSchool(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		for (Db.Dict d : SCHOOLS) {
			if (d.paramCode.equals(r.p("paramCode"))) {
				u.school = d.paramValue;
				return J.ok("保存成功");
			}
		}
		return J.fail("0", "请选择学校");
	}

	/**
	 * The stand-in's own path, for tests (nobody in the app reviews an authentication):
	 * GET ?userId&result=certified|rejected[&cause] → {"status":"1"}; only a pending (认证中) one is decided.
	 */
	static Object certify(Req r) {
		Db.User u = Db.users.get(r.p("userId"));
		if (u == null || !u.certificationStatus.equals("认证中")) {
			return J.fail("0", "没有待审核的认证");
		}
		if (r.p("result").equals("certified")) {
			u.certificationStatus = "已认证";
		} else if (r.p("result").equals("rejected")) {
			u.certificationStatus = "已驳回";
			u.refuseCause = r.p("cause");
		} else {
			return J.fail("0", "result: certified or rejected");
		}
		return J.ok();
	}
}
