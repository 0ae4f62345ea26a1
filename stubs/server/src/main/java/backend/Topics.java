// Part of the stand-in backend: topics (subjects) and their members: the topic home page's lists.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Topics {

	/** entries of the hot and the recent strip */
	static final int STRIP_SIZE = 10;

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/subject/hotSubject.do", Topics::hotSubject);
		routes.put("/mobile/subject/recentSubject.do", Topics::recentSubject);
		routes.put("/mobile/subject/myPartSubject.do", Topics::myPartSubject);
		routes.put("/mobile/subject/delSubjectNotice.do", Topics::delSubjectNotice);
	}

	/** a topic as RecentSubject, haveReply as the viewer (null = anonymous) has it */
	static JsonObject item(Db.Subject s, Db.User viewer) {
		JsonObject o = J.tree(s);
		Db.Member m = viewer == null ? null : s.members.get(viewer.userId);
		o.addProperty("userId", s.publishBy);
		o.addProperty("createdBy", s.publishBy);
		o.addProperty("updatedBy", s.publishBy);
		o.addProperty("partNum", s.members.size());
		o.addProperty("haveReply", m == null ? "N" : m.haveReply);
		o.addProperty("key", "");
		return o;
	}

	/** the topics not deleted, newest first */
	static List<Db.Subject> live() {
		List<Db.Subject> list = new ArrayList<Db.Subject>();
		for (Db.Subject s : Db.subjects.values()) {
			if (s.deleteFlag.equals("N")) {
				list.add(s);
			}
		}
		Collections.reverse(list);
		return list;
	}

	/** hot first: read count plus member count */
	static List<Db.Subject> hottest() {
		List<Db.Subject> list = live();
		list.sort((a, b) -> (b.totalReadNum + b.members.size()) - (a.totalReadNum + a.members.size()));
		return list;
	}

	static List<JsonObject> items(List<Db.Subject> list, Db.User viewer, int max) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Db.Subject s : list.subList(0, Math.min(max, list.size()))) {
			out.add(item(s, viewer));
		}
		return out;
	}

	/** GET ?userId&key (may be empty) → {"status":"1","hotSubject":[RecentSubject]} */
	static Object hotSubject(Req r) {
		JsonObject o = J.ok();
		o.add("hotSubject", J.array(items(hottest(), Db.auth(r), STRIP_SIZE)));
		return o;
	}

	/** GET ?userId&key (may be empty) → {"status":"1","recentSubject":[RecentSubject]}, newest first */
	static Object recentSubject(Req r) {
		JsonObject o = J.ok();
		o.add("recentSubject", J.array(items(live(), Db.auth(r), STRIP_SIZE)));
		return o;
	}

	/** GET ?userId&key → {"status":"1","myPartSubject":[RecentSubject]}: the caller's topics, last joined first; "3" when not logged in */
	static Object myPartSubject(Req r) {
		if (r.p("userId").isEmpty()) {
			return J.fail("3", "请先登录");
		}
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		List<Db.Subject> mine = new ArrayList<Db.Subject>();
		for (Db.Subject s : live()) {
			if (s.members.containsKey(u.userId)) {
				mine.add(s);
			}
		}
		mine.sort((a, b) -> b.members.get(u.userId).joinedAt.compareTo(a.members.get(u.userId).joinedAt));
		JsonObject o = J.ok();
		o.add("myPartSubject", J.array(items(mine, u, mine.size())));
		return o;
	}

	/** GET ?userId&subjectId&key → {"status":"1"}: the caller has seen what is new in the topic */
	static Object delSubjectNotice(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Subject s = Db.subjects.get(r.p("subjectId"));
		Db.Member m = s == null ? null : s.members.get(u.userId);
		if (m == null) {
			return J.fail("0", "你不是该话题的成员");
		}
		m.haveReply = "N";
		return J.ok();
	}
}
