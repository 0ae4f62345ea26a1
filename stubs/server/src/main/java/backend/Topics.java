// Part of the stand-in backend: topics (subjects) and their members: the topic home page's lists.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Topics {

	/** entries of the hot and the recent strip */
	static final int STRIP_SIZE = 10;
	/** entries of a page of the "more" lists and of the search */
	static final int PAGE_SIZE = 10;

	/*
	 * Seed: the system labels the server offers for topics (getSubjectLable.do). The app cannot create
	 * them; it sends the chosen codes back in systemLabel.
	 */
	static final List<Db.Dict> LABELS = new ArrayList<Db.Dict>();
	static {
		String[] names = { "学习", "运动", "旅行", "美食", "电影", "音乐", "摄影", "游戏" };
		for (int i = 0; i < names.length; i++) {
			LABELS.add(new Db.Dict(i + 1, "subjectLable", "话题标签", String.valueOf(i + 1), names[i]));
		}
	}

	/** the preset posters of getAllPhotosInSubject.do: consecutive ids of the photo store */
	static final List<String> POSTERS = new ArrayList<String>();

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/subject/hotSubject.do", Topics::hotSubject);
		routes.put("/mobile/subject/recentSubject.do", Topics::recentSubject);
		routes.put("/mobile/subject/myPartSubject.do", Topics::myPartSubject);
		routes.put("/mobile/subject/delSubjectNotice.do", Topics::delSubjectNotice);
		routes.put("/mobile/subject/moreHotSubject.do", Topics::moreHotSubject);
		routes.put("/mobile/subject/moreRecentSubject.do", Topics::moreRecentSubject);
		routes.put("/mobile/subject/seachSubject.do", Topics::seachSubject);
		routes.put("/mobile/subject/hotWordLable.do", Topics::hotWordLable);
		routes.put("/mobile/subject/getInterestedSubjectLabel.do", Topics::getInterestedSubjectLabel);
		routes.put("/mobile/subject/getSubjectLable.do", Topics::getSubjectLable);
		routes.put("/mobile/subject/getAllPhotosInSubject.do", Topics::getAllPhotosInSubject);
		routes.put("/mobile/subject/publishSubject.do", Topics::publishSubject);
		routes.put("/mobile/subject/getSubjectDetail.do", Topics::getSubjectDetail);
		routes.put("/mobile/subject/joinSubject.do", Topics::joinSubject);
		routes.put("/mobile/subject/applyJoinSubject.do", Topics::applyJoinSubject);
		routes.put("/mobile/subject/getActivityListWithSubject.do", Topics::getActivityListWithSubject);
		routes.put("/mobile/subject/subjectApplyList.do", Topics::subjectApplyList);
		routes.put("/mobile/subject/agreeApplySubject.do", Topics::agreeApplySubject);
		routes.put("/mobile/subject/refuseApplySubject.do", Topics::refuseApplySubject);
		routes.put("/mobile/subject/searchSubjectMemberList.do", Topics::searchSubjectMemberList);
		routes.put("/mobile/subject/kickEnrollSubjectPeople.do", Topics::kickEnrollSubjectPeople);
		routes.put("/mobile/subject/joinBlackList.do", Topics::joinBlackList);
		routes.put("/mobile/subject/searchBlacklist.do", Topics::searchBlacklist);
		routes.put("/mobile/subject/outBlackList.do", Topics::outBlackList);
		routes.put("/mobile/subject/updateSubject.do", Topics::updateSubject);
		routes.put("/mobile/subject/deleteSubject.do", Topics::deleteSubject);
		routes.put("/mobile/subject/quitSubject.do", Topics::quitSubject);
		routes.put("/mobile/subject/changeGroupInviteFlag.do", Topics::changeGroupInviteFlag);
		routes.put("/mobile/subject/searchDeputyHeadList.do", Topics::searchDeputyHeadList);
		routes.put("/mobile/subject/deleteDeputyHead.do", Topics::deleteDeputyHead);
		routes.put("/mobile/subject/searchSubjectMemberListNotTheHeader.do", Topics::searchSubjectMemberListNotTheHeader);
		routes.put("/mobile/subject/addDeputyHead.do", Topics::addDeputyHead);
		// one after another at the start, so that their ids follow each other
		Color[] colors = { new Color(0xE5, 0x73, 0x73), new Color(0x64, 0xB5, 0xF6), new Color(0x81, 0xC7, 0x84),
				new Color(0xFF, 0xD5, 0x4F), new Color(0xBA, 0x68, 0xC8), new Color(0x4D, 0xB6, 0xAC) };
		for (Color c : colors) {
			POSTERS.add(Photos.store(png(c), "subject", "0").id);
		}
	}

	/** a plain poster of one colour */
	static byte[] png(Color c) {
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 300, 300);
		g.dispose();
		return Photos.png(img);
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
		o.addProperty("nickName", Db.users.get(s.publishBy).nickName);
		o.addProperty("systemLabel", labelText(s, false));
		o.addProperty("personLabel", labelText(s, true));
		return o;
	}

	/** the topic's system (catalogue) or personal label texts, "a,b," as the app sends them */
	static String labelText(Db.Subject s, boolean personal) {
		StringBuilder b = new StringBuilder();
		for (Db.Label l : s.labels) {
			if (l.labelType.equals("P") == personal) {
				b.append(personal ? l.labelValue : l.labelCode).append(',');
			}
		}
		return b.toString();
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

	/** one page (from 1) of a list */
	static <T> List<T> page(List<T> list, int pageNo) {
		int from = Math.min(list.size(), (Math.max(1, pageNo) - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	/** GET ?pageNo → {"status":"1","list":[Topics]}: the hot ranking, 10 a page, [] past the last */
	static Object moreHotSubject(Req r) {
		JsonObject o = J.ok();
		o.add("list", J.array(items(page(hottest(), J.num(r.p("pageNo"), 1)), null, PAGE_SIZE)));
		return o;
	}

	/** GET ?pageNo → {"status":"1","list":[Topics]}: newest first, 10 a page, [] past the last */
	static Object moreRecentSubject(Req r) {
		JsonObject o = J.ok();
		o.add("list", J.array(items(page(live(), J.num(r.p("pageNo"), 1)), null, PAGE_SIZE)));
		return o;
	}

	/**
	 * GET ?pageNo&queryContent[&type=subjectName] → {"status":"1","count":"<all matches>","resultList":[ResultItem]}:
	 * by name only with type=subjectName, else by name, description or label, hot first, 10 a page
	 */
	static Object seachSubject(Req r) {
		String word = r.p("queryContent").trim();
		boolean byName = r.p("type").equals("subjectName");
		List<Db.Subject> found = new ArrayList<Db.Subject>();
		for (Db.Subject s : hottest()) {
			boolean hit = !word.isEmpty() && s.subjectName.contains(word);
			if (!hit && !byName && !word.isEmpty()) {
				hit = s.detail.contains(word);
				for (Db.Label l : s.labels) {
					hit |= l.labelValue.contains(word);
				}
			}
			if (hit) {
				found.add(s);
			}
		}
		JsonObject o = J.ok();
		o.addProperty("count", String.valueOf(found.size()));
		o.add("resultList", J.array(items(page(found, J.num(r.p("pageNo"), 1)), null, PAGE_SIZE)));
		return o;
	}

	/** a catalogue row as HotSearchWord: paramId a number, the rest strings */
	static JsonArray words(List<Db.Dict> rows) {
		return J.GSON.toJsonTree(rows).getAsJsonArray();
	}

	/** GET → {"status":"1","hotWordLable":[HotSearchWord]}: the names of the hottest topics */
	static Object hotWordLable(Req r) {
		List<Db.Dict> rows = new ArrayList<Db.Dict>();
		for (Db.Subject s : hottest().subList(0, Math.min(STRIP_SIZE, hottest().size()))) {
			rows.add(new Db.Dict(rows.size() + 1, "hotWord", "热门搜索", s.subjectId, s.subjectName));
		}
		JsonObject o = J.ok();
		o.add("hotWordLable", words(rows));
		return o;
	}

	/** GET → {"status":"1","subjectLable":[HotSearchWord]}: the label catalogue */
	static Object getInterestedSubjectLabel(Req r) {
		JsonObject o = J.ok();
		o.add("subjectLable", words(LABELS));
		return o;
	}

	/** GET → {"status":"1","subjectLable":[TagItem]}: the label catalogue for the tag picker */
	static Object getSubjectLable(Req r) {
		JsonObject o = J.ok();
		o.add("subjectLable", words(LABELS));
		return o;
	}

	/** GET ?userId&key → {"status":"1","photos":["<id>",…]}: the preset posters, consecutive ids as strings */
	static Object getAllPhotosInSubject(Req r) {
		JsonArray ids = new JsonArray();
		for (String id : POSTERS) {
			ids.add(id);
		}
		JsonObject o = J.ok();
		o.add("photos", ids);
		return o;
	}

	static Db.Dict label(String code) {
		for (Db.Dict d : LABELS) {
			if (d.paramCode.equals(code)) {
				return d;
			}
		}
		return null;
	}

	/** the labels of systemLabel "c1,c2," (catalogue codes) and personLabel "t1,t2," as the topic's */
	static List<Db.Label> labels(Db.Subject s, String systemLabel, String personLabel, String by) {
		List<Db.Label> list = new ArrayList<Db.Label>();
		for (String code : systemLabel.split(",")) {
			Db.Dict d = label(code.trim());
			if (d != null) {
				list.add(newLabel(s, "S", d.paramCode, d.paramValue, by));
			}
		}
		for (String text : personLabel.split(",")) {
			if (!text.trim().isEmpty()) {
				list.add(newLabel(s, "P", "", text.trim(), by));
			}
		}
		return list;
	}

	static Db.Label newLabel(Db.Subject s, String type, String code, String value, String by) {
		Db.Label l = new Db.Label();
		l.labelId = Db.newId();
		l.targetId = s.subjectId;
		l.labelType = type;
		l.labelCode = code;
		l.labelValue = value;
		l.createdBy = by;
		l.updatedBy = by;
		return l;
	}

	/** a member of the topic from now on */
	static Db.Member addMember(Db.Subject s, Db.User u, String roleName) {
		Db.Member m = new Db.Member();
		m.userId = u.userId;
		m.roleName = roleName;
		m.joinedAt = Db.now();
		s.members.put(u.userId, m);
		s.applications.remove(u.userId);
		return m;
	}

	/**
	 * POST JSON {userId,key,subjectName,photoPoster,detail,subjectStyle,isPermit,personLabel,systemLabel,isCertified}
	 * → {"status":"1","message","subjectId","contentId"}: the creator is its first member (团长)
	 */
	static Object publishSubject(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		if (r.p("subjectName").trim().isEmpty()) {
			return J.fail("0", "请输入话题名称");
		}
		Db.Subject s = new Db.Subject();
		s.subjectId = Db.newId();
		s.contentId = Db.newId();
		s.subjectName = r.p("subjectName").trim();
		s.photoPoster = r.p("photoPoster");
		s.detail = r.p("detail");
		s.subjectStyle = r.p("subjectStyle").equals("N") ? "N" : "Y";
		s.isPermit = r.p("isPermit").equals("Y") ? "Y" : "N";
		s.isCertified = r.p("isCertified").equals("Y") ? "Y" : "N";
		s.publishBy = u.userId;
		s.publishTime = Db.now();
		s.labels.addAll(labels(s, r.p("systemLabel"), r.p("personLabel"), u.userId));
		addMember(s, u, "团长");
		Db.subjects.put(s.subjectId, s);
		JsonObject o = J.ok("话题提交完成");
		o.addProperty("subjectId", s.subjectId);
		o.addProperty("contentId", s.contentId);
		return o;
	}

	/** GET ?subjectId&userId&key → {"status":"1","subjectDetail":SubjectDetail,"isDeputyHead":"Y"|"N","labels":[Labels]} */
	static Object getSubjectDetail(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Subject s = Db.subjects.get(r.p("subjectId"));
		if (s == null || !s.deleteFlag.equals("N")) {
			return J.fail("0", "话题不存在");
		}
		Db.Member m = s.members.get(u.userId);
		JsonObject d = item(s, u);
		JsonObject o = J.ok();
		o.add("subjectDetail", d);
		o.addProperty("isDeputyHead", m != null && m.roleName.equals("副团长") ? "Y" : "N");
		o.add("labels", J.GSON.toJsonTree(s.labels));
		return o;
	}

	/** the topic of subjectId as the caller may join it, or the refusal (status 0 with a message) */
	static Object joinable(Db.Subject s, Db.User u) {
		if (s == null || !s.deleteFlag.equals("N")) {
			return J.fail("0", "话题不存在");
		}
		if (s.members.containsKey(u.userId)) {
			return J.fail("0", "你已经是该话题的成员");
		}
		if (s.blacklist.contains(u.userId)) {
			return J.fail("0", "你已被移出该话题，不能加入");
		}
		if (s.isCertified.equals("Y") && !u.certificationStatus.equals("已认证")) {
			return J.fail("0", "该话题只允许认证用户加入");
		}
		return s;
	}

	/** GET ?userId&key&subjectId&contentId → {"status":"1","message"}: joins a topic that needs no review */
	static Object joinSubject(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Object s = joinable(Db.subjects.get(r.p("subjectId")), u);
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		if (((Db.Subject) s).isPermit.equals("Y")) {
			return J.fail("0", "加入该话题需要审核，请先申请");
		}
		addMember((Db.Subject) s, u, "成员");
		return J.ok("加入成功");
	}

	/** GET ?userId&key&subjectId&message → {"status":"1"}; "2" when a request is already pending */
	static Object applyJoinSubject(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Object s = joinable(Db.subjects.get(r.p("subjectId")), u);
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		Db.Subject subject = (Db.Subject) s;
		if (subject.applications.containsKey(u.userId)) {
			return J.fail("2", "你已经申请过了");
		}
		subject.applications.put(u.userId, r.p("message"));
		return J.ok("申请已提交，请耐心等待");
	}

	/** GET ?userId&key&subjectId → {"status":"1","activityList":[{activityId,contentId,subjectId,activityTitle,postUrl}]}, newest first */
	static Object getActivityListWithSubject(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Db.Activity a : Db.activities.values()) {
			if (a.deleteFlag.equals("N") && !a.subjectId.isEmpty() && a.subjectId.equals(r.p("subjectId"))) {
				JsonObject o = new JsonObject();
				o.addProperty("activityId", a.activityId);
				o.addProperty("contentId", a.contentId);
				o.addProperty("subjectId", a.subjectId);
				o.addProperty("activityTitle", a.activityTitle);
				o.addProperty("postUrl", a.posterUrl);
				list.add(0, o);
			}
		}
		JsonObject o = J.ok();
		o.add("activityList", J.array(list));
		return o;
	}

	/*
	 * Running a topic: members and join requests, removing and blacklisting, the blacklist, settings,
	 * deputy heads, deleting and leaving. Only the creator (团长) and the deputies (副团长) manage.
	 */

	static final String HEAD = "团长", DEPUTY = "副团长";

	/** the live topic of subjectId, or null */
	static Db.Subject liveSubject(Req r) {
		Db.Subject s = Db.subjects.get(r.p("subjectId"));
		return s == null || !s.deleteFlag.equals("N") ? null : s;
	}

	static boolean manages(Db.Subject s, Db.User u) {
		Db.Member m = s.members.get(u.userId);
		return m != null && (m.roleName.equals(HEAD) || m.roleName.equals(DEPUTY));
	}

	static boolean isHead(Db.Subject s, Db.User u) {
		return s.publishBy.equals(u.userId);
	}

	/** a person as topic.bean.ResultList (no key, mobile or password) */
	static JsonObject person(Db.User u, String roleName) {
		JsonObject o = Users.basic(u);
		o.addProperty("deleteFlag", "N");
		o.addProperty("roleName", roleName);
		o.addProperty("paramSchool", u.school);
		return o;
	}

	/** {"status":"1","resultList":[ResultList]} */
	static JsonObject people(List<JsonObject> rows) {
		JsonObject o = J.ok();
		o.add("resultList", J.array(rows));
		return o;
	}

	/** GET ?subjectId&userId&key → {"status":"1","roleName","applyList":[{logoUrl,userId,nickName,message}]}: requests only to the heads */
	static Object subjectApplyList(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Subject s = liveSubject(r);
		if (s == null || !s.members.containsKey(u.userId)) {
			return J.fail("0", "你不是该话题的成员");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Map.Entry<String, String> a : manages(s, u) ? s.applications.entrySet() : Collections.<String, String>emptyMap().entrySet()) {
			Db.User p = Db.users.get(a.getKey());
			JsonObject o = new JsonObject();
			o.addProperty("userId", p.userId);
			o.addProperty("nickName", p.nickName);
			o.addProperty("logoUrl", p.logoUrl);
			o.addProperty("message", a.getValue());
			list.add(o);
		}
		JsonObject o = J.ok();
		o.addProperty("roleName", s.members.get(u.userId).roleName);
		o.add("applyList", J.array(list));
		return o;
	}

	/** the topic the caller manages and whose request by hisUserId is pending, or the refusal */
	static Object pendingRequest(Req r) {
		Object s = guarded(r, Topics::manages, "只有团长和副团长可以处理申请");
		if (s instanceof Db.Subject && !((Db.Subject) s).applications.containsKey(r.p("hisUserId"))) {
			return J.fail("0", "该申请已处理");
		}
		return s;
	}

	/** GET ?userId&key&subjectId&contentId&hisUserId → {"status":"1","message"}: the applicant becomes a member */
	static Object agreeApplySubject(Req r) {
		Object s = pendingRequest(r);
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		addMember((Db.Subject) s, Db.users.get(r.p("hisUserId")), "成员");
		return J.ok("已同意");
	}

	/** GET ?userId&key&subjectId&contentId&hisUserId → {"status":"1","message"}: the request is dropped */
	static Object refuseApplySubject(Req r) {
		Object s = pendingRequest(r);
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		((Db.Subject) s).applications.remove(r.p("hisUserId"));
		return J.ok("已拒绝");
	}

	/** GET ?subjectId&contentId&key → {"status":"1","resultList":[ResultList]}: every member with its role, in joining order */
	static Object searchSubjectMemberList(Req r) {
		if (Db.byKey(r) == null) {
			return J.relogin();
		}
		Db.Subject s = liveSubject(r);
		if (s == null) {
			return J.fail("0", "话题不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Db.Member m : s.members.values()) {
			rows.add(person(Db.users.get(m.userId), m.roleName));
		}
		return people(rows);
	}

	/** the topic the caller manages when target is a member other than the creator and the caller, or the refusal */
	static Object removable(Req r, String target) {
		Object found = guarded(r, Topics::manages, "只有团长和副团长可以管理成员");
		if (!(found instanceof Db.Subject)) {
			return found;
		}
		Db.Subject s = (Db.Subject) found;
		if (!s.members.containsKey(target) || target.equals(s.publishBy) || target.equals(r.p("userId"))) {
			return J.fail("0", "不能移除该成员");
		}
		return s;
	}

	/** GET ?userId&key&contentId&subjectId&hisUserId → {"status":"1","message"}: the member is removed (may join again) */
	static Object kickEnrollSubjectPeople(Req r) {
		Object s = removable(r, r.p("hisUserId"));
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		((Db.Subject) s).members.remove(r.p("hisUserId"));
		return J.ok("操作成功");
	}

	/** GET ?userId&key&black&subjectId → {"status":"1","message"}: the member is removed and may neither join nor apply */
	static Object joinBlackList(Req r) {
		Object s = removable(r, r.p("black"));
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		((Db.Subject) s).members.remove(r.p("black"));
		((Db.Subject) s).blacklist.add(r.p("black"));
		return J.ok("操作成功");
	}

	/** the topic the caller manages, or the refusal */
	static Object managed(Req r) {
		return guarded(r, Topics::manages, "只有团长和副团长可以管理话题");
	}

	/** the topic for which the rule lets the caller through, or the refusal */
	static Object guarded(Req r, java.util.function.BiPredicate<Db.Subject, Db.User> rule, String refusal) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Subject s = liveSubject(r);
		return s != null && rule.test(s, u) ? s : J.fail("0", refusal);
	}

	/** GET ?userId&key&subjectId → {"status":"1","resultList":[ResultList]}: the blacklisted users */
	static Object searchBlacklist(Req r) {
		Object s = managed(r);
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : ((Db.Subject) s).blacklist) {
			rows.add(person(Db.users.get(id), ""));
		}
		return people(rows);
	}

	/** GET ?userId&key&subjectId&black → {"status":"1","message"}: off the blacklist (not a member again) */
	static Object outBlackList(Req r) {
		Object s = managed(r);
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		if (!((Db.Subject) s).blacklist.remove(r.p("black"))) {
			return J.fail("0", "不在黑名单中");
		}
		return J.ok("删除成功");
	}

	/**
	 * POST JSON {userId,key,subjectId,subjectName,photoPoster,detail,subjectStyle,isPermit,isCertified,personLabel,systemLabel}
	 * → {"status":"1","message"}: empty fields stay as they are; given flags also replace the labels
	 */
	static Object updateSubject(Req r) {
		Object found = managed(r);
		if (!(found instanceof Db.Subject)) {
			return found;
		}
		Db.Subject s = (Db.Subject) found;
		String by = r.p("userId");
		if (!r.p("subjectName").trim().isEmpty()) {
			s.subjectName = r.p("subjectName").trim();
		}
		if (!r.p("photoPoster").isEmpty()) {
			s.photoPoster = r.p("photoPoster");
		}
		if (!r.p("detail").isEmpty()) {
			s.detail = r.p("detail");
		}
		if (!r.p("subjectStyle").isEmpty() || !r.p("isPermit").isEmpty() || !r.p("isCertified").isEmpty()) {
			s.subjectStyle = r.p("subjectStyle").equals("N") ? "N" : "Y";
			s.isPermit = r.p("isPermit").equals("Y") ? "Y" : "N";
			s.isCertified = r.p("isCertified").equals("Y") ? "Y" : "N";
			s.labels.clear();
			s.labels.addAll(labels(s, r.p("systemLabel"), r.p("personLabel"), by));
		}
		return J.ok("话题修改完成");
	}

	/** GET ?userId&key&subjectId → {"status":"1","message"}: the creator removes the topic from every list */
	static Object deleteSubject(Req r) {
		Object s = guarded(r, Topics::isHead, "只有话题发布者可以删除话题");
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		((Db.Subject) s).deleteFlag = "Y";
		return J.ok("删除成功");
	}

	/** GET ?userId&key&subjectId → {"status":"1","message"}: a member or deputy leaves; the creator deletes instead */
	static Object quitSubject(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Subject s = liveSubject(r);
		if (s == null || !s.members.containsKey(u.userId) || isHead(s, u)) {
			return J.fail("0", "不能退出该话题");
		}
		s.members.remove(u.userId);
		return J.ok("退出成功");
	}

	/** GET ?userId&key&subjectId → {"status":"1","groupInviteFlag"}: toggles the member's refusal of group-chat invitations */
	static Object changeGroupInviteFlag(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Subject s = liveSubject(r);
		Db.Member m = s == null ? null : s.members.get(u.userId);
		if (m == null) {
			return J.fail("0", "你不是该话题的成员");
		}
		m.groupInviteFlag = m.groupInviteFlag.equals("Y") ? "N" : "Y";
		JsonObject o = J.ok("群聊邀请设置成功");
		o.addProperty("groupInviteFlag", m.groupInviteFlag);
		return o;
	}

	/** GET ?subjectId&userId&key → {"status":"1","resultList":[ResultList]}: the deputies (0 to 2) */
	static Object searchDeputyHeadList(Req r) {
		Object s = managed(r);
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Db.Member m : ((Db.Subject) s).members.values()) {
			if (m.roleName.equals(DEPUTY)) {
				rows.add(person(Db.users.get(m.userId), m.roleName));
			}
		}
		return people(rows);
	}

	/** the topic whose creator is the caller, or the refusal */
	static Object headed(Req r) {
		return guarded(r, Topics::isHead, "只有话题发布者可以设置副团长");
	}

	/** GET ?hisUserId&subjectId&userId&key → {"status":"1","message"}: the deputy is a plain member again */
	static Object deleteDeputyHead(Req r) {
		Object s = headed(r);
		if (!(s instanceof Db.Subject)) {
			return s;
		}
		Db.Member m = ((Db.Subject) s).members.get(r.p("hisUserId"));
		if (m == null || !m.roleName.equals(DEPUTY)) {
			return J.fail("0", "该成员不是副团长");
		}
		m.roleName = "成员";
		return J.ok("删除成功");
	}

	/** GET ?key&subjectId&contentId[&userName] → {"status":"1","resultList":[ResultList]}: plain members, by name when given */
	static Object searchSubjectMemberListNotTheHeader(Req r) {
		if (Db.byKey(r) == null) {
			return J.relogin();
		}
		Db.Subject s = liveSubject(r);
		if (s == null) {
			return J.fail("0", "话题不存在");
		}
		String word = r.p("userName").trim();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Db.Member m : s.members.values()) {
			Db.User u = Db.users.get(m.userId);
			if (!m.roleName.equals(HEAD) && !m.roleName.equals(DEPUTY)
					&& (u.nickName.contains(word) || u.userName.contains(word))) {
				rows.add(person(u, m.roleName));
			}
		}
		return people(rows);
	}

	/** GET ?subjectId&headers=id[,id]&userId&key → {"status":"1","message"}: plain members made deputies, two at most */
	static Object addDeputyHead(Req r) {
		Object found = headed(r);
		if (!(found instanceof Db.Subject)) {
			return found;
		}
		Db.Subject s = (Db.Subject) found;
		List<Db.Member> chosen = new ArrayList<Db.Member>();
		for (String id : r.p("headers").split(",")) {
			Db.Member m = s.members.get(id.trim());
			if (m == null || m.roleName.equals(HEAD) || m.roleName.equals(DEPUTY)) {
				return J.fail("0", "只能从普通成员中选择副团长");
			}
			chosen.add(m);
		}
		int deputies = 0;
		for (Db.Member m : s.members.values()) {
			deputies += m.roleName.equals(DEPUTY) ? 1 : 0;
		}
		if (deputies + chosen.size() > 2) {
			return J.fail("0", "副团长最多两个");
		}
		for (Db.Member m : chosen) {
			m.roleName = DEPUTY;
		}
		return J.ok("成功添加管理员");
	}
}
