// Part of the stand-in backend: an activity's detail, enrolling and ordering tickets, leaving or being removed, my joined activities.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Enrolments {

	/** activities per page of myPartActivity.do */
	static final int PAGE_SIZE = 10;

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/ios/bbgo/iosdetail.do", Enrolments::iosdetail);
		routes.put("/mobile/ios/bbgo/iospay.do", Enrolments::iospay);
		routes.put("/mobile/ios/bbgo/ioskickEnrollPeople.do", Enrolments::kick);
		routes.put("/mobile/ios/bbgo/myPartActivity.do", Enrolments::myPartActivity);
	}

	/** the activity an id names, else the one a contentId names; null when none */
	static Db.Activity find(String activityId, String contentId) {
		Db.Activity a = Db.activities.get(activityId);
		if (a == null && !contentId.isEmpty()) {
			for (Db.Activity c : Db.activities.values()) {
				if (c.contentId.equals(contentId)) {
					return c;
				}
			}
		}
		return a;
	}

	/**
	 * GET ?userId&key(both "" when anonymous)&conid&actid → {"status":"1","act":{…},"enrollPeople":[…],
	 * "items":[{date,itemDTO:[ItemDTO]}]}: the items grouped by the day they start; the viewer's flags.
	 */
	static Object iosdetail(Req r) {
		Db.User viewer = Db.auth(r);
		if (viewer == null && !r.p("userId").isEmpty()) {
			return J.relogin();
		}
		Db.Activity a = find(r.p("actid"), r.p("conid"));
		if (a == null) {
			return J.fail("4", "活动不存在");
		}
		JsonObject act = Events.row(a, viewer);
		act.remove("itemQryDTO");
		Map<String, JsonObject> days = new LinkedHashMap<String, JsonObject>();
		for (Db.Item it : a.items) {
			String day = it.startTime.length() >= 10 ? it.startTime.substring(0, 10) : it.startTime;
			JsonObject d = days.get(day);
			if (d == null) {
				d = new JsonObject();
				d.addProperty("date", it.startTime);
				d.add("itemDTO", new JsonArray());
				days.put(day, d);
			}
			d.getAsJsonArray("itemDTO").add(itemDTO(a, it, viewer));
		}
		JsonObject o = J.ok();
		o.addProperty("phid", a.posterUrl);
		o.addProperty("nickName", act.get("nickName").getAsString());
		o.add("act", act);
		o.add("enrollPeople", enrollPeople(a));
		o.add("items", J.array(days.values()));
		return o;
	}

	/** ItemDTO: total = capacity, alreadyPart = tickets taken, needMoney = price, the viewer's isPart/quantity */
	static JsonObject itemDTO(Db.Activity a, Db.Item it, Db.User viewer) {
		int taken = Events.enrolled(a, it.itemId);
		int mine = viewer == null ? 0 : held(a, it.itemId, viewer.userId);
		JsonObject o = new JsonObject();
		o.addProperty("activityId", Long.parseLong(a.activityId));
		o.addProperty("itemId", it.itemId);
		o.addProperty("itemName", it.itemName);
		o.addProperty("startTime", it.startTime);
		o.addProperty("total", String.valueOf(it.maxEnroll));
		o.addProperty("alreadyPart", taken);
		o.addProperty("needMoney", it.price);
		o.addProperty("isFree", it.price == 0 ? "Y" : "N");
		o.addProperty("purchaseLimit", it.purchaseLimit);
		o.addProperty("isFull", taken >= it.maxEnroll ? 1 : 0);
		o.addProperty("isOutDate", it.startTime.compareTo(Db.now()) < 0 ? 1 : 0);
		o.addProperty("isPart", mine > 0 ? 1 : 0);
		o.addProperty("quantity", mine);
		o.addProperty("hasItem", 1);
		o.addProperty("isRange", 0);
		o.addProperty("stageNum", 0);
		return o;
	}

	/** tickets of one item a user holds */
	static int held(Db.Activity a, int itemId, String userId) {
		int n = 0;
		for (Db.Enrolment e : a.enrolments) {
			n += e.itemId == itemId && e.userId.equals(userId) ? e.quantity : 0;
		}
		return n;
	}

	/** one entry per enrolled user, in enrolling order: EnrollPeople */
	static JsonArray enrollPeople(Db.Activity a) {
		Map<String, JsonObject> people = new LinkedHashMap<String, JsonObject>();
		for (Db.Enrolment e : a.enrolments) {
			JsonObject p = people.get(e.userId);
			if (p == null) {
				Db.User u = Db.users.get(e.userId);
				p = new JsonObject();
				p.addProperty("activityId", a.activityId);
				p.addProperty("activityTitle", a.activityTitle);
				p.addProperty("userId", u.userId);
				p.addProperty("interactId", String.valueOf(e.enrollId));
				p.addProperty("nickName", u.nickName);
				p.addProperty("logoUrl", u.logoUrl);
				p.addProperty("paramSchool", u.school);
				p.addProperty("paramBenefits", "");
				p.addProperty("people", "0");
				people.put(e.userId, p);
			}
			p.addProperty("people", String.valueOf(Integer.parseInt(p.get("people").getAsString()) + e.quantity));
		}
		return J.array(people.values());
	}

	/**
	 * POST JSON {payItems:[{count,itemId}],actId,memo,userId,key} → {"status":"1","groupId","interactId"}: the order
	 * is recorded (a priced one unpaid: no billing service here) and the buyer joins the activity's group.
	 * Refused (4 + message): a closed or started activity, a blacklisted user, a purchase limit of one reached,
	 * more tickets than remain.
	 */
	static Object iospay(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Activity a = Db.activities.get(r.p("actId"));
		if (a == null || a.deleteFlag.equals("Y")) {
			return J.fail("4", "活动已关闭，不能报名");
		}
		if (Events.isOver(a)) {
			return J.fail("4", "活动已开始，不能报名");
		}
		if (a.blacklist.contains(u.userId)) {
			return J.fail("4", "你已被发起人拉入该活动的黑名单，不能报名");
		}
		JsonElement sent = r.json().get("payItems");
		if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
			return J.fail("4", "请选择要报名的项目");
		}
		// check every line first, then record them all
		List<Db.Enrolment> order = new ArrayList<Db.Enrolment>();
		for (JsonElement e : sent.getAsJsonArray()) {
			JsonObject line = e.getAsJsonObject();
			int itemId = J.num(Events.str(line, "itemId", ""), -1);
			int count = J.num(Events.str(line, "count", ""), 0);
			Db.Item it = null;
			for (Db.Item i : a.items) {
				it = i.itemId == itemId ? i : it;
			}
			if (it == null || count < 1) {
				return J.fail("4", "报名项目有误");
			}
			if (it.purchaseLimit.equals("1") && (count > 1 || held(a, itemId, u.userId) > 0)) {
				return J.fail("4", "该项目每人限报一张，你已报名");
			}
			int left = it.maxEnroll - Events.enrolled(a, itemId);
			if (left <= 0) {
				return J.fail("4", "报名人数已满");
			}
			if (count > left) {
				return J.fail("4", "余票不足，仅剩" + left + "张");
			}
			Db.Enrolment en = new Db.Enrolment();
			en.userId = u.userId;
			en.itemId = itemId;
			en.quantity = count;
			en.time = Db.now();
			en.enrollId = Integer.parseInt(Db.newId());
			en.memo = r.p("memo");
			en.payStatus = it.price == 0 ? "Y" : "N";
			order.add(en);
		}
		a.enrolments.addAll(order);
		Db.Group g = Db.groups.get(a.groupId);
		if (g != null) {
			g.members.add(u.userId);
		}
		JsonObject o = J.ok("报名成功");
		o.addProperty("groupId", a.groupId);
		o.addProperty("interactId", String.valueOf(order.get(0).enrollId));
		return o;
	}

	/**
	 * GET ?activityId&userId&key&style. style=cancel: the caller (userId+key) leaves; style=kick: the publisher
	 * (by key) removes userId. The user's tickets go and the user leaves the group. → {"status":"1"}; 4 + message.
	 */
	static Object kick(Req r) {
		boolean kick = r.p("style").equals("kick");
		Db.User caller = kick ? Db.byKey(r) : Db.auth(r);
		if (caller == null) {
			return J.relogin();
		}
		Db.Activity a = Db.activities.get(r.p("activityId"));
		if (a == null || a.deleteFlag.equals("Y")) {
			return J.fail("4", "活动已关闭");
		}
		if (kick && !a.publishBy.equals(caller.userId)) {
			return J.fail("4", "只有活动发起人可以移除报名者");
		}
		if (!kick && Events.isOver(a)) {
			return J.fail("4", "活动已开始，不能取消报名");
		}
		String userId = r.p("userId");
		if (!a.enrolments.removeIf(e -> e.userId.equals(userId))) {
			return J.fail("4", kick ? "该用户没有报名" : "你没有报名这个活动");
		}
		Db.Group g = Db.groups.get(a.groupId);
		if (g != null && !userId.equals(a.publishBy)) {
			g.members.remove(userId);
		}
		return J.ok(kick ? "已移除" : "已取消报名");
	}

	/**
	 * GET ?pageNo&userId&key → {"status":"1","MyPartList":[{myActivity,myEnroll:[MyEnroll]}],"rows":[]}: the
	 * activities the caller enrolled in, latest enrolment first, ten a page.
	 */
	static Object myPartActivity(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		List<Db.Activity> mine = new ArrayList<Db.Activity>();
		List<Db.Activity> all = new ArrayList<Db.Activity>(Db.activities.values());
		all.sort((x, y) -> latest(y, u.userId).compareTo(latest(x, u.userId)));
		for (Db.Activity a : all) {
			if (!latest(a, u.userId).isEmpty()) {
				mine.add(a);
			}
		}
		int page = Math.max(1, J.num(r.p("pageNo"), 1));
		int from = Math.min(mine.size(), (page - 1) * PAGE_SIZE);
		JsonArray list = new JsonArray();
		for (Db.Activity a : mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE))) {
			JsonArray enrolls = new JsonArray();
			for (Db.Enrolment e : a.enrolments) {
				if (e.userId.equals(u.userId)) {
					Db.Item it = null;
					for (Db.Item i : a.items) {
						it = i.itemId == e.itemId ? i : it;
					}
					JsonObject m = new JsonObject();
					m.addProperty("enrollId", e.enrollId);
					m.addProperty("detailId", e.enrollId);
					m.addProperty("relationId", a.contentId);
					m.addProperty("itemId", e.itemId);
					m.addProperty("itemName", it == null ? "" : it.itemName);
					m.addProperty("startTime", it == null ? a.startDate : it.startTime);
					m.addProperty("quantity", e.quantity);
					m.addProperty("createdDate", e.time);
					m.addProperty("updatedDate", e.time);
					m.addProperty("createdBy", e.userId);
					m.addProperty("updatedBy", e.userId);
					m.addProperty("deleteFlag", "N");
					enrolls.add(m);
				}
			}
			JsonObject entry = new JsonObject();
			entry.add("myActivity", Events.row(a, u));
			entry.add("myEnroll", enrolls);
			list.add(entry);
		}
		JsonObject o = J.ok();
		o.add("MyPartList", list);
		o.add("rows", new JsonArray());
		return o;
	}

	/** the time of the user's latest enrolment in the activity, "" when none */
	static String latest(Db.Activity a, String userId) {
		String t = "";
		for (Db.Enrolment e : a.enrolments) {
			t = e.userId.equals(userId) && e.time.compareTo(t) >= 0 ? e.time : t;
		}
		return t;
	}
}
