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
		routes.put("/mobile/group/searchGroupName.do", Groups::searchGroupName);
		routes.put("/mobile/group/establishGroup.do", Groups::establishGroup);
		routes.put("/mobile/group/subjectMemberNotInGroupList.do", Groups::subjectMemberNotInGroupList);
		routes.put("/mobile/group/groupMemberList.do", Groups::groupMemberList);
		routes.put("/mobile/group/deleteGroupMember.do", Groups::deleteGroupMember);
		routes.put("/mobile/group/deleteGroup.do", Groups::deleteGroup);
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

	/** a topic's group that is not deleted, or null */
	static Db.Group topicGroup(String id) {
		Db.Group g = Db.groups.get(id);
		return g != null && g.deleteFlag.equals("N") && g.moduleType.equals(Db.Group.MODULE_SUBJECT) ? g : null;
	}

	/** a user as GroupMemberList: userId, nickName, logoUrl, and roleName, the role in the topic (团长, 副团长 or "") */
	static JsonObject member(Db.User u, Db.Subject s) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", u.userId);
		o.addProperty("nickName", u.nickName);
		o.addProperty("userName", u.userName);
		o.addProperty("logoUrl", u.logoUrl);
		o.addProperty("sex", u.sex);
		Db.Member m = s == null ? null : s.members.get(u.userId);
		o.addProperty("roleName", m == null ? "" : m.roleName);
		return o;
	}

	/** GET ?groupId&userId&key → {"status":"1","groupDTO":{"name"}} (the rename dialog's first text) */
	static Object searchGroupName(Req r) {
		if (Db.auth(r) == null) {
			return J.relogin();
		}
		Db.Group g = topicGroup(r.p("groupId"));
		if (g == null) {
			return J.fail("4", "群聊不存在");
		}
		JsonObject dto = new JsonObject();
		dto.addProperty("name", g.name);
		JsonObject o = J.ok();
		o.add("groupDTO", dto);
		return o;
	}

	/**
	 * POST JSON, one upsert: {id:"",name,targetId,joinMember,userId,key} creates a topic's group (the caller its
	 * administrator), {id,name,userId,key} renames it, {id,joinMember,userId,key} adds members (administrator only).
	 * joinMember: user ids joined by ","; only the topic's members join. The room follows: made, renamed, and
	 * the new members invited to it.
	 */
	static Object establishGroup(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Group g;
		if (r.p("id").isEmpty()) {
			Db.Subject s = Db.subjects.get(r.p("targetId"));
			if (s == null || s.deleteFlag.equals("Y") || !s.members.containsKey(u.userId)) {
				return J.fail("4", "只有话题成员可以创建群聊");
			}
			if (r.p("name").isEmpty()) {
				return J.fail("4", "请输入群聊名称");
			}
			g = create(r.p("name"), s.subjectId, Db.Group.MODULE_SUBJECT, u.userId);
			if (g == null) {
				return J.fail("0", "群聊创建失败");
			}
		} else {
			g = topicGroup(r.p("id"));
			if (g == null) {
				return J.fail("4", "群聊不存在");
			}
			if (!g.administratorId.equals(u.userId)) {
				return J.fail("4", "只有群主可以修改群聊");
			}
			if (!r.p("name").isEmpty() && !r.p("name").equals(g.name)) {
				if (!Xmpp.renameRoom(g.id, r.p("name"))) {
					return J.fail("0", "修改失败");
				}
				g.name = r.p("name");
			}
		}
		Db.Subject s = Db.subjects.get(g.targetId);
		List<String> added = new ArrayList<String>();
		for (String id : r.p("joinMember").split(",")) {
			if (s != null && s.members.containsKey(id.trim()) && g.members.add(id.trim())) {
				added.add(id.trim());
			}
		}
		if (r.p("id").isEmpty()) {
			added.add(0, u.userId);
		}
		Xmpp.invite(g.id, added);
		g.updatedDate = Db.now();
		JsonObject o = J.ok("成功");
		o.addProperty("id", g.id);
		return o;
	}

	/**
	 * GET ?key&subjectId&pageNo[&groupId] → {"status":"1","groupMemberList":[GroupMemberList]}: the topic's members
	 * who may be asked into a group (not those who turned invitations down), with groupId those not in it; 10 a page.
	 */
	static Object subjectMemberNotInGroupList(Req r) {
		if (Db.byKey(r) == null) {
			return J.relogin();
		}
		Db.Subject s = Db.subjects.get(r.p("subjectId"));
		if (s == null) {
			return J.fail("4", "话题不存在");
		}
		Db.Group g = r.p("groupId").isEmpty() ? null : topicGroup(r.p("groupId"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Db.Member m : s.members.values()) {
			if (!"Y".equals(m.groupInviteFlag) && (g == null || !g.members.contains(m.userId)) && Db.users.containsKey(m.userId)) {
				rows.add(member(Db.users.get(m.userId), s));
			}
		}
		int from = Math.min(rows.size(), (Math.max(J.num(r.p("pageNo"), 1), 1) - 1) * PAGE_SIZE);
		JsonObject o = J.ok();
		o.add("groupMemberList", J.array(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
		return o;
	}

	/** GET ?key&groupId → {"status":"1","administratorId","subjectId","memberCount","groupMemberList":[GroupMemberList]} */
	static Object groupMemberList(Req r) {
		if (Db.byKey(r) == null) {
			return J.relogin();
		}
		Db.Group g = topicGroup(r.p("groupId"));
		if (g == null) {
			return J.fail("4", "群聊不存在");
		}
		Db.Subject s = Db.subjects.get(g.targetId);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : g.members) {
			rows.add(member(Db.users.get(id), s));
		}
		JsonObject o = J.ok();
		o.addProperty("administratorId", g.administratorId);
		o.addProperty("subjectId", g.targetId);
		o.addProperty("memberCount", g.members.size());
		o.add("groupMemberList", J.array(rows));
		return o;
	}

	/**
	 * GET ?userId&key&groupId&hisUserId → {"status":"1"}: the administrator removes a member, or a member leaves
	 * (hisUserId = userId). The member is sent out of the room; one removed by the administrator is told so.
	 */
	static Object deleteGroupMember(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Group g = topicGroup(r.p("groupId"));
		String his = r.p("hisUserId");
		if (g == null || !g.members.contains(his)) {
			return J.fail("4", "该成员不在群聊中");
		}
		if (!his.equals(u.userId) && !g.administratorId.equals(u.userId)) {
			return J.fail("4", "只有群主可以移除成员");
		}
		g.members.remove(his);
		g.updatedDate = Db.now();
		Xmpp.kick(g.id, his);
		if (!his.equals(u.userId)) {
			Xmpp.systemMessage(his, "groupId_" + g.id + "_actTitle_" + g.name + "_msg_你已被移出群聊_isKick_Y_sendTime_" + Db.now());
		}
		return J.ok("成功删除");
	}

	/** GET ?groupId&userId&key → {"status":"1"}: the administrator dissolves the group; its room is destroyed. */
	static Object deleteGroup(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Group g = topicGroup(r.p("groupId"));
		if (g == null) {
			return J.fail("4", "群聊不存在");
		}
		if (!g.administratorId.equals(u.userId)) {
			return J.fail("4", "只有群主可以解散群聊");
		}
		Xmpp.destroyRoom(g.id);
		g.deleteFlag = "Y";
		g.updatedDate = Db.now();
		return J.ok("群聊已解散");
	}
}
