// Part of the stand-in backend: group chats (of activities and of topics); each is the MUC room <id>@conference.203.0.113.10.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Groups {

	static final int PAGE_SIZE = 10;

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/group/searchGroupList.do", Groups::searchGroupList);
	}

	/** A new group with its administrator as the first member, and its room; null when prosody refuses the room. */
	static Db.Group create(String name, String targetId, String moduleType, String administratorId) {
		String id = Db.newId();
		if (!Xmpp.createRoom(id, name)) {
			return null;
		}
		Db.Group g = new Db.Group();
		g.id = id;
		g.name = name;
		g.targetId = targetId;
		g.moduleType = moduleType;
		g.administratorId = administratorId;
		g.createdBy = administratorId;
		g.createdDate = Db.now();
		g.updatedDate = g.createdDate;
		g.members.add(administratorId);
		Db.groups.put(g.id, g);
		return g;
	}

	/** a group as GroupItem: its fields, joinMember (ids joined by ","), memberCount */
	static JsonObject item(Db.Group g) {
		JsonObject o = J.tree(g);
		o.addProperty("joinMember", String.join(",", g.members));
		o.addProperty("memberCount", String.valueOf(g.members.size()));
		return o;
	}

	/**
	 * GET ?userId&key[&subjectId]&pageNo → {"status":"1","groupList":[GroupItem]}: the caller's groups;
	 * with subjectId only that topic's, ten a page; pageNo=0 without subjectId: all of them (the app joins every room).
	 */
	static Object searchGroupList(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		String subjectId = r.p("subjectId");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (Db.Group g : Db.groups.values()) {
			if (g.deleteFlag.equals("N") && g.members.contains(u.userId) && (subjectId.isEmpty()
					|| g.moduleType.equals(Db.Group.MODULE_SUBJECT) && g.targetId.equals(subjectId))) {
				mine.add(item(g));
			}
		}
		int page = J.num(r.p("pageNo"), 0);
		if (page > 0 || !subjectId.isEmpty()) {
			int from = Math.min(mine.size(), (Math.max(page, 1) - 1) * PAGE_SIZE);
			mine = mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE));
		}
		JsonObject o = J.ok();
		o.add("groupList", J.array(mine));
		return o;
	}
}
