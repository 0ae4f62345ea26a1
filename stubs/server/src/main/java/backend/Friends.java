// Part of the stand-in backend: friends (requests, accepting or refusing them, the friend list, removal).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Friends {

	/** friends per page of myRosterList.do */
	static final int PAGE_SIZE = 10;

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/ios/user/applyFriend.do", Friends::applyFriend);
		routes.put("/mobile/ios/user/rosterApplyList.do", Friends::rosterApplyList);
		routes.put("/mobile/ios/user/agreeFriend.do", Friends::agreeFriend);
		routes.put("/mobile/ios/user/refuseFriend.do", Friends::refuseFriend);
		routes.put("/mobile/ios/user/myRosterList.do", Friends::myRosterList);
		routes.put("/mobile/user/deleteFriend.do", Friends::deleteFriend); // the app's literal has "//"; the router collapses it
	}

	/** ?hisUserId&userId&key → {"status":"1","message"}; 2 when already friends or a request is pending */
	static Object applyFriend(Req r) {
		Db.User me = Db.auth(r);
		if (me == null) {
			return J.relogin();
		}
		Db.User him = Db.users.get(r.p("hisUserId"));
		if (him == null) {
			return J.fail("0", "该用户不存在");
		}
		if (him == me) {
			return J.fail("0", "不能添加自己为好友");
		}
		if (me.friends.contains(him.userId)) {
			return J.fail("2", "你们已经是好友");
		}
		if (me.friendRequestsSent.contains(him.userId)) {
			return J.fail("2", "已发送过好友申请，请等待对方处理");
		}
		Db.FriendApply a = new Db.FriendApply();
		a.applyId = Db.newId();
		a.userId = me.userId;
		a.targetId = him.userId;
		Db.friendApplies.put(a.applyId, a);
		me.friendRequestsSent.add(him.userId);
		return J.ok("申请已发送");
	}

	/** ?key&userId → {"status":"1","applyList":[{applyId,userId(applicant),nickName,logoUrl,targetId,message,deleteFlag}]} */
	static Object rosterApplyList(Req r) {
		Db.User me = Db.auth(r);
		if (me == null) {
			return J.relogin();
		}
		JsonArray list = new JsonArray();
		for (Db.FriendApply a : Db.friendApplies.values()) {
			if (a.targetId.equals(me.userId)) {
				JsonObject o = J.tree(a);
				Db.User from = Db.users.get(a.userId);
				o.addProperty("nickName", from.nickName);
				o.addProperty("logoUrl", from.logoUrl);
				list.add(o);
			}
		}
		JsonObject o = J.ok();
		o.add("applyList", list);
		return o;
	}

	/** ?userId&key&hisUserId&applyId → {"status":"1"}: the applicant and the caller are friends both ways */
	static Object agreeFriend(Req r) {
		return settle(r, true);
	}

	/** ?userId&key&hisUserId&applyId → {"status":"1"}: the request is gone, nobody is friends */
	static Object refuseFriend(Req r) {
		return settle(r, false);
	}

	private static Object settle(Req r, boolean agree) {
		Db.User me = Db.auth(r);
		if (me == null) {
			return J.relogin();
		}
		Db.FriendApply a = Db.friendApplies.get(r.p("applyId"));
		if (a == null || !a.targetId.equals(me.userId)) {
			return J.fail("0", "该申请不存在或已处理");
		}
		Db.friendApplies.remove(a.applyId);
		Db.User from = Db.users.get(a.userId);
		from.friendRequestsSent.remove(me.userId);
		if (agree) {
			from.friends.add(me.userId);
			me.friends.add(from.userId);
			// a request the caller had sent the other way is answered too
			me.friendRequestsSent.remove(from.userId);
			Db.friendApplies.values().removeIf(x -> x.userId.equals(me.userId) && x.targetId.equals(from.userId));
		}
		return J.ok(agree ? "已添加好友" : "已忽略");
	}

	/** ?userId&key&pageNo → {"status":"1","rosterList":[{userId,rosterId,nickName,logoUrl,labelValue,…}]}, [] past the last page */
	static Object myRosterList(Req r) {
		Db.User me = Db.auth(r);
		if (me == null) {
			return J.relogin();
		}
		List<String> ids = new ArrayList<String>(me.friends);
		int from = Math.min(ids.size(), (Math.max(1, J.num(r.p("pageNo"), 1)) - 1) * PAGE_SIZE);
		JsonArray list = new JsonArray();
		for (String id : ids.subList(from, Math.min(ids.size(), from + PAGE_SIZE))) {
			Db.User f = Db.users.get(id);
			JsonObject o = new JsonObject();
			o.addProperty("userId", f.userId);
			o.addProperty("rosterId", f.userId);
			o.addProperty("targetId", f.userId);
			o.addProperty("nickName", f.nickName);
			o.addProperty("logoUrl", f.logoUrl);
			o.addProperty("labelCode", String.join(",", f.tagCodes));
			o.addProperty("labelValue", Users.tagNames(f));
			o.addProperty("deleteFlag", "N");
			list.add(o);
		}
		JsonObject o = J.ok();
		o.add("rosterList", list);
		return o;
	}

	/** ?userId&rosterId (the app sends no key) → {"status":"1"}: the friendship ends both ways */
	static Object deleteFriend(Req r) {
		Db.User me = Db.users.get(r.p("userId"));
		Db.User him = Db.users.get(r.p("rosterId"));
		if (me == null || him == null || !me.friends.contains(him.userId)) {
			return J.fail("0", "该好友不存在");
		}
		me.friends.remove(him.userId);
		him.friends.remove(me.userId);
		return J.ok("删除成功");
	}
}
