// Part of the stand-in backend: a topic's posts (articles): the topic page's post list with the caller's standing.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Articles {

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/article/getArticleList.do", Articles::getArticleList);
	}

	/** the topic's posts not deleted: pinned first, then newest */
	static List<Db.Article> ofSubject(Db.Subject s) {
		List<Db.Article> list = new ArrayList<Db.Article>();
		for (Db.Article a : Db.articles.values()) {
			if (a.subjectId.equals(s.subjectId) && a.deleteFlag.equals("N")) {
				list.add(0, a);
			}
		}
		list.sort((a, b) -> b.isTop.compareTo(a.isTop));
		return list;
	}

	/** a post as PostItem (and MainArticle): its fields, the author, its topic, counts as digit strings, the viewer's like */
	static JsonObject item(Db.Article a, Db.User viewer) {
		JsonObject o = J.tree(a);
		Db.User p = Db.users.get(a.publishBy);
		Db.Subject s = Db.subjects.get(a.subjectId);
		o.addProperty("userId", a.publishBy);
		o.addProperty("createdBy", a.publishBy);
		o.addProperty("updatedBy", a.publishBy);
		o.addProperty("nickName", p.nickName);
		o.addProperty("logoUrl", p.logoUrl);
		o.addProperty("readNum", String.valueOf(a.readNum));
		o.addProperty("likeNum", String.valueOf(a.likeNum));
		o.addProperty("storeNum", String.valueOf(a.storeNum));
		o.addProperty("commentNum", String.valueOf(a.commentNum));
		o.addProperty("likeStatus", viewer != null && a.likers.contains(viewer.userId));
		o.addProperty("storeStatus", viewer != null && a.collectors.contains(viewer.userId));
		JsonArray photos = new JsonArray();
		for (String id : a.photosList) {
			photos.add(id);
		}
		o.add("photosList", photos);
		o.add("vote", vote(a, viewer));
		o.addProperty("subjectName", s.subjectName);
		o.addProperty("subjectDetail", s.detail);
		o.addProperty("key", "");
		return o;
	}

	/** the post's vote as the viewer sees it; {} when it has none */
	static JsonObject vote(Db.Article a, Db.User viewer) {
		return new JsonObject();
	}

	/**
	 * GET ?userId&key (may be empty)&subjectId&pageNo[&contentId] → {"status":"1",isPermit,isCertified,certificationStatus,
	 * groupInviteFlag,isPart,hasDeputyHead,mobile,Head1,Head2,subjectStyle,publishBy,articleList:[PostItem]}: 10 posts a page,
	 * [] past the last; page 1 counts a view of the topic
	 */
	static Object getArticleList(Req r) {
		Db.User u = Db.auth(r);
		if (u == null && !r.p("userId").isEmpty()) {
			return J.relogin();
		}
		Db.Subject s = Db.subjects.get(r.p("subjectId"));
		if (s == null || !s.deleteFlag.equals("N")) {
			return J.fail("0", "话题不存在");
		}
		int pageNo = J.num(r.p("pageNo"), 1);
		if (pageNo <= 1) {
			s.totalReadNum++;
		}
		Db.Member m = u == null ? null : s.members.get(u.userId);
		List<String> deputies = new ArrayList<String>();
		for (Db.Member d : s.members.values()) {
			if (d.roleName.equals("副团长")) {
				deputies.add(d.userId);
			}
		}
		JsonObject o = J.ok();
		o.addProperty("isPermit", s.isPermit);
		o.addProperty("isCertified", s.isCertified);
		o.addProperty("certificationStatus", u == null ? "未认证" : u.certificationStatus);
		o.addProperty("groupInviteFlag", m == null ? "N" : m.groupInviteFlag);
		o.addProperty("isPart", m == null ? "N" : "Y");
		o.addProperty("hasDeputyHead", deputies.isEmpty() ? "0" : "1");
		o.addProperty("mobile", u == null ? "" : u.mobile);
		o.addProperty("Head1", deputies.size() > 0 ? deputies.get(0) : "");
		o.addProperty("Head2", deputies.size() > 1 ? deputies.get(1) : "");
		o.addProperty("subjectStyle", s.subjectStyle);
		o.addProperty("publishBy", s.publishBy);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (Db.Article a : Topics.page(ofSubject(s), pageNo)) {
			items.add(item(a, u));
		}
		o.add("articleList", J.array(items));
		return o;
	}
}
