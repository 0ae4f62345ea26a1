// Part of the stand-in backend: the event lists (by type, date, area, label, text; favourites, published, joined), search, favourites.
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class EventLists {

	/** rows per page of list.do and findActivity.do */
	static final int PAGE_SIZE = 10;
	/** hot words offered (activeHotWord.do) */
	static final int HOT_WORDS = 10;

	/** the texts searched in findActivity.do that found events, with how often (the hot words) */
	static final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/ios/bbgo/list.do", EventLists::list);
		routes.put("/mobile/ios/bbgo/findActivity.do", EventLists::findActivity);
		routes.put("/mobile/ios/bbgo/activeLabel.do", EventLists::activeLabel);
		routes.put("/mobile/ios/bbgo/activeHotWord.do", EventLists::activeHotWord);
		routes.put("/stub/label", EventLists::label);
		routes.put("/mobile/ios/bbgo/activityCollect.do", r -> collect(r, true));
		routes.put("/mobile/ios/bbgo/cancelCollect.do", r -> collect(r, false));
	}

	/**
	 * GET ?pageNo&userId&key and one mode: isStore=true (the caller's favourites), isPublish=true (published by
	 * hisUserId, or by the caller), hisUserId&home=true (joined by hisUserId), dateType=Tomorrow|ThisWeek (starting
	 * tomorrow, this Saturday or Sunday), type=<code>, and optional area=, label=, text= filters
	 * → {"status":"1","total":N,"size":"10","rows":[row]}, newest first. The caller's own lists need the key (8).
	 */
	static Object list(Req r) {
		Db.User viewer = Db.auth(r);
		String his = r.p("hisUserId");
		boolean own = his.isEmpty() && (r.p("isStore").equals("true") || r.p("isPublish").equals("true"));
		if (own && viewer == null) {
			return J.relogin();
		}
		String owner = his.isEmpty() && viewer != null ? viewer.userId : his;
		Predicate<Db.Activity> keep = a -> a.deleteFlag.equals("N");
		if (r.p("isStore").equals("true")) {
			keep = keep.and(a -> a.collectors.contains(owner));
		} else if (r.p("isPublish").equals("true")) {
			// the publisher still sees the ones closed
			keep = a -> a.publishBy.equals(owner) && (a.deleteFlag.equals("N") || viewer != null && owner.equals(viewer.userId));
		} else if (r.p("home").equals("true")) {
			keep = keep.and(a -> joined(a, owner));
		}
		if (r.p("dateType").equals("Tomorrow")) {
			String day = LocalDate.now().plusDays(1).toString();
			keep = keep.and(a -> a.startDate.startsWith(day));
		} else if (r.p("dateType").equals("ThisWeek")) {
			LocalDate sunday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
			String sat = sunday.minusDays(1).toString(), sun = sunday.toString();
			keep = keep.and(a -> a.startDate.startsWith(sat) || a.startDate.startsWith(sun));
		}
		String type = r.p("type");
		if (!type.isEmpty()) {
			keep = keep.and(a -> a.activeCode.equals(type));
		}
		keep = keep.and(filters(r.p("area"), r.p("label"), r.p("text"), ""));
		List<JsonObject> rows = page(keep, r.p("pageNo"), viewer);
		JsonObject o = J.ok();
		o.addProperty("total", count(keep));
		o.addProperty("size", String.valueOf(PAGE_SIZE));
		o.add("rows", J.array(rows));
		return o;
	}

	/**
	 * GET ?key&userId&pageNo[&area] and one of text= (title, description, address), label= (the events' labels),
	 * hotWord= (a text searched before: the same fields) → {"status":"1","activity":[row]}, newest first. A text
	 * that finds something counts towards the hot words.
	 */
	static Object findActivity(Req r) {
		Db.User viewer = Db.auth(r);
		String text = r.p("text").trim();
		Predicate<Db.Activity> keep = a -> a.deleteFlag.equals("N");
		keep = keep.and(filters(r.p("area"), r.p("label").trim(), text, r.p("hotWord").trim()));
		List<JsonObject> found = page(keep, r.p("pageNo"), viewer);
		if (!text.isEmpty() && !found.isEmpty() && J.num(r.p("pageNo"), 1) <= 1) {
			searches.merge(text, 1, Integer::sum);
		}
		JsonObject o = J.ok();
		o.add("activity", J.array(found));
		return o;
	}

	/** GET → {"status":"1","activeLabel":[{paramId,paramCode,paramValue,…}]}: the labels the open events carry. */
	static Object activeLabel(Req r) {
		List<String> labels = new ArrayList<String>();
		for (Db.Activity a : Db.activities.values()) {
			if (a.deleteFlag.equals("N")) {
				for (String l : (a.systemLable + "," + a.customLable).split("[,，\\s]+")) {
					if (!l.isEmpty() && !labels.contains(l)) {
						labels.add(l);
					}
				}
			}
		}
		JsonObject o = J.ok();
		o.add("activeLabel", dict(labels, "activeLabel", "活动标签"));
		return o;
	}

	/** GET /stub/label?activityId&label → {"status":"1"}: the service's operator gives the event its (system) label; nobody in the app does. */
	static Object label(Req r) {
		Db.Activity a = Db.activities.get(r.p("activityId"));
		if (a == null) {
			return J.fail("0", "活动不存在");
		}
		a.systemLable = r.p("label");
		return J.ok();
	}

	/** GET → {"status":"1","activeHotWord":[{paramId,paramCode,paramValue,…}]}: the texts searched most. */
	static Object activeHotWord(Req r) {
		List<Map.Entry<String, Integer>> byCount = new ArrayList<Map.Entry<String, Integer>>(searches.entrySet());
		byCount.sort((x, y) -> y.getValue() - x.getValue());
		List<String> words = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : byCount.subList(0, Math.min(HOT_WORDS, byCount.size()))) {
			words.add(e.getKey());
		}
		JsonObject o = J.ok();
		o.add("activeHotWord", dict(words, "activeHotWord", "热词"));
		return o;
	}

	/** GET ?userId&contentId&key[&activityId] → {"status":"1"}; the caller's favourite is kept or dropped (twice is fine). */
	static Object collect(Req r, boolean keep) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Activity a = null;
		for (Db.Activity x : Db.activities.values()) {
			if (x.contentId.equals(r.p("contentId"))) {
				a = x;
			}
		}
		if (a == null) {
			return J.fail("0", keep ? "收藏失败" : "取消失败");
		}
		if (keep) {
			a.collectors.add(u.userId);
		} else {
			a.collectors.remove(u.userId);
		}
		return J.ok(keep ? "收藏成功" : "取消成功");
	}

	static boolean joined(Db.Activity a, String userId) {
		for (Db.Enrolment e : a.enrolments) {
			if (e.userId.equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** the optional filters ("" = any): area, a label, a text or a hot word in title/description/address */
	static Predicate<Db.Activity> filters(String area, String label, String text, String hotWord) {
		return a -> (area.isEmpty() || a.area.equals(area))
				&& (label.isEmpty() || a.systemLable.contains(label) || a.customLable.contains(label))
				&& (text.isEmpty() || mentions(a, text)) && (hotWord.isEmpty() || mentions(a, hotWord));
	}

	static boolean mentions(Db.Activity a, String word) {
		return a.activityTitle.contains(word) || a.description.contains(word) || a.address.contains(word);
	}

	static List<Db.Activity> newestFirst(Predicate<Db.Activity> keep) {
		List<Db.Activity> all = new ArrayList<Db.Activity>();
		for (Db.Activity a : Db.activities.values()) {
			if (keep.test(a)) {
				all.add(a);
			}
		}
		Collections.reverse(all);
		return all;
	}

	static int count(Predicate<Db.Activity> keep) {
		return newestFirst(keep).size();
	}

	/** page pageNo (from 1) of the matching activities as rows for the viewer; [] past the last */
	static List<JsonObject> page(Predicate<Db.Activity> keep, String pageNo, Db.User viewer) {
		List<Db.Activity> all = newestFirst(keep);
		int from = Math.min(all.size(), (Math.max(1, J.num(pageNo, 1)) - 1) * PAGE_SIZE);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Db.Activity a : all.subList(from, Math.min(all.size(), from + PAGE_SIZE))) {
			rows.add(Events.row(a, viewer));
		}
		return rows;
	}

	/** words as dictionary rows (HotSearchWord: int paramId) */
	static JsonArray dict(List<String> words, String paramType, String typeName) {
		JsonArray out = new JsonArray();
		for (int i = 0; i < words.size(); i++) {
			String id = String.valueOf(i + 1);
			out.add(J.tree(new Db.Dict(i + 1, paramType, typeName, id, words.get(i))));
		}
		return out;
	}
}
