// Part of the stand-in backend: a user's timeline (时间轴), made from what the user did: publishing and enrolling.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Timeline {

	/** entries per page of getEvent.do */
	static final int PAGE_SIZE = 10;
	/** the entry types (6-10 are the activity side, drawn on the right) */
	static final String PUBLISHED = "6", ENROLLED = "7";

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/event/getEvent.do", Timeline::getEvent);
	}

	/**
	 * ?userId(the owner)&key(the viewer's)&pageNo → {"status":"1","event":[{eventId,type,targetId,detail,createdDate,userId,…}]}:
	 * the owner's activities published and enrolled in, newest first, [] past the last page.
	 */
	static Object getEvent(Req r) {
		if (Db.byKey(r) == null) {
			return J.relogin();
		}
		Db.User owner = Db.users.get(r.p("userId"));
		if (owner == null) {
			return J.fail("0", "该用户不存在");
		}
		List<JsonObject> entries = new ArrayList<JsonObject>();
		for (Db.Activity a : Db.activities.values()) {
			if (a.publishBy.equals(owner.userId)) {
				entries.add(entry(owner, PUBLISHED, a.activityId, "发布了活动「" + a.activityTitle + "」", a.publishTime));
			}
			for (Db.Enrolment e : a.enrolments) {
				if (e.userId.equals(owner.userId)) {
					entries.add(entry(owner, ENROLLED, a.activityId, "报名了活动「" + a.activityTitle + "」", e.time));
				}
			}
		}
		// newest first; of the same second, the later done first
		List<JsonObject> newest = new ArrayList<JsonObject>(entries);
		Collections.reverse(newest);
		newest.sort((x, y) -> y.get("createdDate").getAsString().compareTo(x.get("createdDate").getAsString()));
		int from = Math.min(newest.size(), (Math.max(1, J.num(r.p("pageNo"), 1)) - 1) * PAGE_SIZE);
		JsonObject o = J.ok();
		o.add("event", J.array(newest.subList(from, Math.min(newest.size(), from + PAGE_SIZE))));
		return o;
	}

	private static JsonObject entry(Db.User owner, String type, String targetId, String detail, String date) {
		JsonObject o = new JsonObject();
		o.addProperty("eventId", targetId + type);
		o.addProperty("type", type);
		o.addProperty("targetId", targetId);
		o.addProperty("detail", detail);
		o.addProperty("userId", owner.userId);
		o.addProperty("createdBy", owner.userId);
		o.addProperty("createdDate", date);
		o.addProperty("deleteFlag", "N");
		return o;
	}
}
