// Part of the stand-in backend: topics (subjects) and their members: the topic home page's lists.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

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
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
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
}
