// Part of the stand-in backend: a publisher administers an activity: closes it, blacklists enrolled users, lists and lifts the blacklist.
package backend;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class EventAdmin {

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/ios/bbgo/cancelActivity.do", EventAdmin::cancelActivity);
		routes.put("/mobile/ios/bbgo/joinBlackListInActivity.do", EventAdmin::joinBlackList);
		routes.put("/mobile/ios/bbgo/searchActivityBlackList.do", EventAdmin::searchBlackList);
		routes.put("/mobile/ios/bbgo/activityOutBlackList.do", EventAdmin::outBlackList);
	}

	/** The activity named by activityId when the caller (userId+key) published it; else null, with the refusal in reply[0]. */
	static Db.Activity own(Req r, JsonObject[] reply) {
		Db.User u = Db.auth(r);
		Db.Activity a = Db.activities.get(r.p("activityId"));
		if (u == null) {
			reply[0] = J.relogin();
		} else if (a == null || !a.publishBy.equals(u.userId)) {
			reply[0] = J.fail("4", "只有活动发起人可以管理该活动");
		} else {
			return a;
		}
		return null;
	}

	/**
	 * GET ?activityId&userId&key → {"status":"1"}: the publisher closes the activity (deleteFlag "Y"); it leaves the
	 * feeds, lists and searches, stays in the publisher's own list, refuses enrolments, and its group chat closes.
	 */
	static Object cancelActivity(Req r) {
		JsonObject[] reply = new JsonObject[1];
		Db.Activity a = own(r, reply);
		if (a == null) {
			return reply[0];
		}
		if (a.deleteFlag.equals("Y")) {
			return J.fail("4", "活动已关闭");
		}
		a.deleteFlag = "Y";
		Db.Group g = Db.groups.get(a.groupId);
		if (g != null) {
			g.deleteFlag = "Y";
		}
		return J.ok("关闭成功");
	}

	/**
	 * GET ?userId&key(the publisher)&hisUserId&activityId → {"status":"1"}: hisUserId goes on the activity's
	 * blacklist, loses the enrolment and leaves the group chat; iospay.do then refuses them.
	 */
	static Object joinBlackList(Req r) {
		JsonObject[] reply = new JsonObject[1];
		Db.Activity a = own(r, reply);
		if (a == null) {
			return reply[0];
		}
		String his = r.p("hisUserId");
		if (!Db.users.containsKey(his) || his.equals(a.publishBy)) {
			return J.fail("4", "不能把该用户拉入黑名单");
		}
		a.blacklist.add(his);
		a.enrolments.removeIf(e -> e.userId.equals(his));
		Db.Group g = Db.groups.get(a.groupId);
		if (g != null) {
			g.members.remove(his);
		}
		return J.ok("已拉入黑名单");
	}

	/** GET ?activityId&userId&key(the publisher) → {"status":"1","resultList":[ResultList]}: the blacklisted users, in order. */
	static Object searchBlackList(Req r) {
		JsonObject[] reply = new JsonObject[1];
		Db.Activity a = own(r, reply);
		if (a == null) {
			return reply[0];
		}
		JsonArray list = new JsonArray();
		for (String id : a.blacklist) {
			Db.User u = Db.users.get(id);
			JsonObject o = new JsonObject();
			o.addProperty("userId", u.userId);
			o.addProperty("nickName", u.nickName);
			o.addProperty("userName", u.userName);
			o.addProperty("logoUrl", u.logoUrl);
			o.addProperty("sex", u.sex);
			o.addProperty("signature", u.signature);
			o.addProperty("paramSchool", u.school);
			o.addProperty("certificationStatus", u.certificationStatus);
			o.addProperty("deleteFlag", "N");
			list.add(o);
		}
		JsonObject o = J.ok();
		o.add("resultList", list);
		return o;
	}

	/** GET ?hisUserId&activityId&userId&key(the publisher) → {"status":"1"}: hisUserId may enrol again. */
	static Object outBlackList(Req r) {
		JsonObject[] reply = new JsonObject[1];
		Db.Activity a = own(r, reply);
		if (a == null) {
			return reply[0];
		}
		if (!a.blacklist.remove(r.p("hisUserId"))) {
			return J.fail("4", "该用户不在黑名单中");
		}
		return J.ok("已移出黑名单");
	}
}
