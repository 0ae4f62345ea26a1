// Part of the stand-in backend: activities (events): the type dictionary, publishing, the home feed.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Events {

	/*
	 * Seed: the activity types the server offers (activeTypes.do). The app cannot create them; it
	 * keys its icons on the codes 1-7 and compares the names with its own strings.
	 */
	static final List<Db.Dict> TYPES = new ArrayList<Db.Dict>();
	static {
		String[] names = { "自习上课", "胡吃海喝", "电影K歌", "携手出游", "聊天交友", "休闲体育", "其他" };
		for (int i = 0; i < names.length; i++) {
			TYPES.add(new Db.Dict(i + 1, "activeType", "活动类型", String.valueOf(i + 1), names[i]));
		}
	}

	/*
	 * Seed: the areas the server offers (activeArea.do), districts of the app's one city (上海). The app
	 * cannot create them; its launcher takes the first as the user's area, and search filters by them.
	 */
	static final List<Db.Dict> AREAS = new ArrayList<Db.Dict>();
	static {
		String[] names = { "徐汇区", "黄浦区", "静安区", "长宁区", "浦东新区", "杨浦区", "闵行区" };
		for (int i = 0; i < names.length; i++) {
			AREAS.add(new Db.Dict(i + 1, "activeArea", "区域", String.valueOf(i + 1), names[i]));
		}
	}

	/*
	 * Seed: the "turntable" of the publish screen (getTurnTableImage.do): for each type an image
	 * unselected (a) and selected (b), plus the images of its two last buttons, in the photo store.
	 */
	static final JsonObject TURNTABLE = new JsonObject();
	static {
		int[] colours = { 0x3A8EE6, 0xE6683A, 0xD81B60, 0x4CAF50, 0xF2B705, 0x00838F, 0x9E9E9E };
		JsonArray a = new JsonArray(), b = new JsonArray();
		for (int i = 0; i < TYPES.size(); i++) {
			a.add(turntableItem(TYPES.get(i), Photos.picture(120, 120, 0xFFFFFF, 0xBDBDBD)));
			b.add(turntableItem(TYPES.get(i), Photos.picture(120, 120, 0xFFFFFF, colours[i % colours.length])));
		}
		TURNTABLE.addProperty("photoId1", Photos.store(Photos.picture(120, 120, 0xFFFFFF, 0x757575), "turntable", "0").id);
		TURNTABLE.addProperty("photoId2", Photos.store(Photos.picture(120, 120, 0xFFFFFF, 0x424242), "turntable", "0").id);
		TURNTABLE.add("a", a);
		TURNTABLE.add("b", b);
	}

	static JsonObject turntableItem(Db.Dict type, byte[] image) {
		JsonObject o = new JsonObject();
		o.addProperty("code", type.paramCode);
		o.addProperty("value", type.paramValue);
		o.addProperty("photoId", Photos.store(image, "turntable", "0").id);
		return o;
	}

	/** sections (types) per page of homePage.do */
	static final int HOME_SECTIONS_PER_PAGE = 3;
	/** activities per section of homePage.do */
	static final int HOME_SECTION_SIZE = 10;

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/ios/bbgo/activeTypes.do", Events::activeTypes);
		routes.put("/mobile/ios/bbgo/activeArea.do", Events::activeArea);
		routes.put("/mobile/ios/bbgo/homePage.do", Events::homePage);
		routes.put("/mobile/ios/bbgo/publishActivity.do", Events::publishActivity);
		routes.put("/mobile/bbgo/getTurnTableImage.do", Events::turntable);
	}

	static Db.Dict type(String code) {
		for (Db.Dict d : TYPES) {
			if (d.paramCode.equals(code)) {
				return d;
			}
		}
		return null;
	}

	/** GET (key ignored) → {"status":"1","totalCount":7,"activeTypes":[{paramId,paramType,paramCode,paramValue,description,typeName}]} */
	static Object activeTypes(Req r) {
		JsonObject o = J.ok();
		o.addProperty("totalCount", TYPES.size());
		o.add("activeTypes", J.GSON.toJsonTree(TYPES));
		return o;
	}

	/** GET ?key (static data, answered to anyone: the app parses it unchecked) → {photoId1,photoId2,a:[{code,value,photoId}],b:[…]} */
	static Object turntable(Req r) {
		JsonObject o = TURNTABLE.deepCopy();
		o.addProperty("status", "1");
		return o;
	}

	/** GET → {"status":"1","activeArea":[{paramId,paramType,paramCode,paramValue,description,typeName}]} */
	static Object activeArea(Req r) {
		JsonObject o = J.ok();
		o.add("activeArea", J.GSON.toJsonTree(AREAS));
		return o;
	}

	/**
	 * GET ?pageNo[&userId&key] → {"status":"1","homePage":[{paramValue,paramCode,actList:[row]}]}: the
	 * activities not cancelled, by type (code order, types without any left out), featured first, then
	 * newest; the first of each type has isFirst "Y", the others "N"; three types a page, [] past the last.
	 */
	static Object homePage(Req r) {
		Db.User viewer = Db.auth(r);
		int page = Math.max(1, J.num(r.p("pageNo"), 1));
		List<JsonObject> sections = new ArrayList<JsonObject>();
		List<Db.Activity> newestFirst = new ArrayList<Db.Activity>(Db.activities.values());
		Collections.reverse(newestFirst);
		for (Db.Dict t : TYPES) {
			JsonArray acts = new JsonArray();
			for (String push : new String[] { "Y", "N" }) {
				for (Db.Activity a : newestFirst) {
					if (acts.size() < HOME_SECTION_SIZE && a.deleteFlag.equals("N") && a.activeCode.equals(t.paramCode)
							&& a.mainPush.equals(push)) {
						acts.add(row(a, viewer));
					}
				}
			}
			if (acts.size() > 0) {
				acts.get(0).getAsJsonObject().addProperty("isFirst", "Y"); // its card shows the section's title bar
				JsonObject s = new JsonObject();
				s.addProperty("paramValue", t.paramValue);
				s.addProperty("paramCode", t.paramCode);
				s.add("actList", acts);
				sections.add(s);
			}
		}
		int from = Math.min(sections.size(), (page - 1) * HOME_SECTIONS_PER_PAGE);
		JsonObject o = J.ok();
		o.add("homePage", J.array(sections.subList(from, Math.min(sections.size(), from + HOME_SECTIONS_PER_PAGE))));
		return o;
	}

	/**
	 * POST JSON {userId,key,activityTitle,description,startDate,address,activeType(code),city,isSimple,isEnroll,isFree,area,
	 * source[,subjectId],picture1,picture2(Base64),pictureName1,pictureName2,itemQryDTO:[{itemName,price,startTime,maxEnroll,purchaseLimit}]}
	 * → {"status":"1","activityId":{activityId,contentId,groupId}}. A new activity gets its group chat, with the
	 * publisher in it. With "activityId" the publisher updates the activity (fields not sent are kept); 4 = refused.
	 */
	static Object publishActivity(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Dict type = type(r.p("activeType"));
		byte[] poster, ticket;
		try {
			poster = r.p("picture1").isEmpty() ? null : Photos.base64(r.p("picture1"));
			ticket = r.p("picture2").isEmpty() ? null : Photos.base64(r.p("picture2"));
		} catch (IllegalArgumentException e) {
			return J.fail("4", "海报图片有误");
		}
		Db.Activity a;
		if (r.p("activityId").isEmpty()) {
			if (type == null) {
				return J.fail("4", "请选择活动类型");
			}
			a = new Db.Activity();
			a.activityId = Db.newId();
			a.contentId = Db.newId();
			a.publishBy = u.userId;
			a.publishTime = Db.now();
			Db.Group g = Groups.create(r.p("activityTitle"), a.activityId, Db.Group.MODULE_ACTIVITY, u.userId);
			if (g == null) {
				return J.fail("0", "活动群聊创建失败，请稍后再试");
			}
			a.groupId = g.id;
			Db.activities.put(a.activityId, a);
		} else {
			a = Db.activities.get(r.p("activityId"));
			if (a == null || !a.publishBy.equals(u.userId)) {
				return J.fail("4", "只有活动发起人可以修改活动");
			}
			if (a.deleteFlag.equals("Y") || isOver(a)) {
				return J.fail("4", "活动已关闭或已开始，不能修改");
			}
		}
		if (type != null) {
			a.activeCode = type.paramCode;
			a.activeType = type.paramValue;
		}
		a.activityTitle = r.given("activityTitle", a.activityTitle);
		a.description = r.given("description", a.description);
		a.startDate = r.given("startDate", a.startDate);
		a.endDate = r.given("endDate", a.endDate);
		a.address = r.given("address", a.address);
		a.activeSlogan = r.given("activeSlogan", a.activeSlogan);
		a.city = r.given("city", a.city);
		a.area = r.given("area", a.area);
		a.isSimple = r.given("isSimple", a.isSimple);
		a.isEnroll = r.given("isEnroll", a.isEnroll);
		a.isFree = r.given("isFree", a.isFree);
		a.source = r.given("source", a.source);
		a.subjectId = r.given("subjectId", a.subjectId);
		if (poster != null) {
			a.posterUrl = Photos.store(poster, "poster", u.userId).path;
			a.pictureName1 = r.p("pictureName1");
		}
		if (ticket != null) {
			a.photoPoster = Photos.store(ticket, "poster", u.userId).path;
			a.pictureName2 = r.p("pictureName2");
		}
		// offer lines: a simple activity has one, the first of itemQryDTO (the app may repeat it); an activity
		// with ticket items (isSimple "N") has every one sent, a line with an itemId updating that item
		JsonElement sent = r.json().get("itemQryDTO");
		JsonArray lines = sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
		int count = a.isSimple.equals("N") ? Math.max(1, lines.size()) : 1;
		for (int n = 0; n < count; n++) {
			JsonObject c = n < lines.size() ? lines.get(n).getAsJsonObject() : new JsonObject();
			Db.Item it = a.isSimple.equals("Y") && !a.items.isEmpty() ? a.items.get(0) : null;
			for (Db.Item i : a.items) {
				it = String.valueOf(i.itemId).equals(str(c, "itemId", "")) ? i : it;
			}
			if (it == null) {
				it = new Db.Item();
				it.itemId = Integer.parseInt(Db.newId());
				a.items.add(it);
			}
			it.itemName = str(c, "itemName", it.itemName);
			it.price = J.num(str(c, "price", String.valueOf(it.price)), it.price);
			it.maxEnroll = J.num(str(c, "maxEnroll", String.valueOf(it.maxEnroll)), it.maxEnroll);
			it.purchaseLimit = str(c, "purchaseLimit", it.purchaseLimit);
			it.startTime = str(c, "startTime", a.startDate);
		}

		JsonObject ids = new JsonObject();
		ids.addProperty("activityId", a.activityId);
		ids.addProperty("contentId", a.contentId);
		ids.addProperty("groupId", a.groupId);
		JsonObject o = J.ok("发布成功");
		o.add("activityId", ids);
		return o;
	}

	static boolean isOver(Db.Activity a) {
		return a.startDate.compareTo(Db.now()) < 0;
	}

	/**
	 * An activity as the lists and the detail give it (ActList/Rows/Act beans): its own fields, the
	 * publisher's name and logo, counts as numbers, and the flags of the viewer (null = anonymous).
	 */
	static JsonObject row(Db.Activity a, Db.User viewer) {
		JsonObject o = J.tree(a);
		Db.User p = Db.users.get(a.publishBy);
		o.addProperty("userId", a.publishBy);
		o.addProperty("nickName", p.nickName);
		o.addProperty("userName", p.nickName);
		o.addProperty("logoUrl", p.logoUrl);
		o.addProperty("picture1", a.posterUrl);
		o.addProperty("picture2", a.photoPoster);
		o.addProperty("isOver", isOver(a) ? "Y" : "N");
		o.addProperty("isLike", "N");
		int part = 0;
		boolean mine = false;
		for (Db.Enrolment e : a.enrolments) {
			part += e.quantity;
			mine |= viewer != null && e.userId.equals(viewer.userId);
		}
		o.addProperty("activityPart", part);
		o.addProperty("isPart", mine ? "Y" : "N");
		o.addProperty("storeNum", a.collectors.size());
		o.addProperty("store", viewer != null && a.collectors.contains(viewer.userId));
		int min = Integer.MAX_VALUE, max = 0;
		JsonArray items = new JsonArray();
		for (Db.Item it : a.items) {
			min = Math.min(min, it.price);
			max = Math.max(max, it.price);
			JsonObject i = J.tree(it);
			i.addProperty("activityId", Long.parseLong(a.activityId));
			i.addProperty("quantity", enrolled(a, it.itemId));
			i.addProperty("createdBy", a.publishBy);
			i.addProperty("deleteFlag", "N");
			items.add(i);
		}
		o.addProperty("rangPrice", max == 0 ? "0" : min == max ? String.valueOf(min) : min + "-" + max);
		o.add("itemQryDTO", items);
		Db.Subject s = Db.subjects.get(a.subjectId);
		o.addProperty("subjectName", s == null ? "" : s.subjectName);
		o.addProperty("subjectDetail", s == null ? "" : s.detail);
		o.addProperty("subjectContentId", s == null ? "" : s.contentId);
		return o;
	}

	/** tickets taken of one item */
	static int enrolled(Db.Activity a, int itemId) {
		int n = 0;
		for (Db.Enrolment e : a.enrolments) {
			n += e.itemId == itemId ? e.quantity : 0;
		}
		return n;
	}

	static String str(JsonObject o, String name, String def) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? def : e.getAsString();
	}
}
