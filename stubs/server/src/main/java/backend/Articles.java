// Part of the stand-in backend: a topic's posts (articles): the topic page's list, publishing, floors, comments, likes, collections, polls.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Articles {

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/article/getArticleList.do", Articles::getArticleList);
		routes.put("/mobile/article/publishArticle.do", Articles::publishArticle);
		routes.put("/mobile/article/getMainArticleDetail.do", r -> mainArticleDetail(r, false));
		routes.put("/mobile/article/lookLandLord.do", r -> mainArticleDetail(r, true));
		routes.put("/mobile/article/getViceArticleDetail.do", Articles::getViceArticleDetail);
		routes.put("/mobile/article/followArticle.do", Articles::followArticle);
		routes.put("/mobile/article/acticleComment.do", Articles::acticleComment);
		routes.put("/mobile/article/CommentReply.do", Articles::commentReply);
		routes.put("/mobile/article/articleLike.do", Articles::articleLike);
		routes.put("/mobile/article/articleCollect.do", Articles::articleCollect);
		routes.put("/mobile/article/cancelCollect.do", Articles::cancelCollect);
		routes.put("/mobile/article/articleCollectList.do", Articles::articleCollectList);
		routes.put("/mobile/article/deleteArticle.do", Articles::deleteArticle);
		routes.put("/mobile/article/addVote.do", Articles::addVote);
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
		o.add("photoDetailList", photoDetails(a));
		o.add("articleContentList", new JsonArray());
		o.add("vote", vote(a, viewer));
		o.addProperty("subjectName", s.subjectName);
		o.addProperty("subjectDetail", s.detail);
		o.addProperty("key", "");
		return o;
	}

	/** the post's vote as the viewer sees it (voteStatus: the viewer voted); {"items":[]} when it has none */
	static JsonObject vote(Db.Article a, Db.User viewer) {
		if (a.vote == null) {
			JsonObject none = new JsonObject();
			none.add("items", new JsonArray());
			return none;
		}
		JsonObject o = J.tree(a.vote);
		int ballots = 0;
		for (Db.VoteItem i : a.vote.items) {
			ballots += i.number;
		}
		o.addProperty("contentId", Long.parseLong(a.vote.contentId));
		o.addProperty("voteNum", ballots);
		o.addProperty("votePeopleNum", a.vote.ballots.size());
		o.addProperty("voteStatus", viewer != null && a.vote.ballots.containsKey(viewer.userId));
		return o;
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

	/** the photos of a post or floor as PhotoDetail: {photoId, width, height} of the stored images */
	static JsonArray photoDetails(Db.Article a) {
		JsonArray out = new JsonArray();
		for (String id : a.photosList) {
			JsonObject d = new JsonObject();
			d.addProperty("photoId", id);
			Db.Photo p = Db.photos.get(id);
			BufferedImage img = null;
			try {
				img = p == null ? null : ImageIO.read(new ByteArrayInputStream(p.bytes));
			} catch (Exception e) {
				img = null;
			}
			d.addProperty("width", img == null ? "0" : String.valueOf(img.getWidth()));
			d.addProperty("height", img == null ? "0" : String.valueOf(img.getHeight()));
			out.add(d);
		}
		return out;
	}

	/** "id1,id2" → the ids of stored photos, in order */
	static List<String> photoIds(String photos) {
		List<String> ids = new ArrayList<String>();
		for (String id : photos.split(",")) {
			if (Db.photos.containsKey(id.trim())) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	/** a main post not deleted, by its articleId or else its contentId */
	static Db.Article main(String articleId, String contentId) {
		Db.Article a = Db.articles.get(articleId);
		for (Db.Article x : Db.articles.values()) {
			if (a == null && !contentId.isEmpty() && x.contentId.equals(contentId)) {
				a = x;
			}
		}
		return a == null || !a.deleteFlag.equals("N") ? null : a;
	}

	/** a main post or a floor not deleted (nor its post), by articleId or else by contentId */
	static Db.Article any(String articleId, String contentId) {
		Db.Article a = main(articleId, contentId);
		if (a != null) {
			return a;
		}
		Db.Article f = Db.floors.get(articleId);
		for (Db.Article x : Db.floors.values()) {
			if (f == null && !contentId.isEmpty() && x.contentId.equals(contentId)) {
				f = x;
			}
		}
		return f == null || !f.deleteFlag.equals("N") || main(f.mainArticleId, "") == null ? null : f;
	}

	/** other members of the topic see that something new was posted */
	static void notifyMembers(Db.Subject s, Db.User by) {
		for (Db.Member m : s.members.values()) {
			if (!m.userId.equals(by.userId)) {
				m.haveReply = "Y";
			}
		}
	}

	/**
	 * POST JSON {userId,key,articleContent,photos:"id1,id2",subjectId,[vote:{title,endTime,multiselect,items:[{itemName,photoId}]}],articleTitle}
	 * → {"status":"1","message"}: members only; the post comes first on the topic's page
	 */
	static Object publishArticle(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Subject s = Db.subjects.get(r.p("subjectId"));
		if (s == null || !s.deleteFlag.equals("N")) {
			return J.fail("0", "话题不存在");
		}
		if (!s.members.containsKey(u.userId)) {
			return J.fail("4", "请先加入话题");
		}
		if (r.p("articleContent").trim().isEmpty()) {
			return J.fail("4", "请输入内容");
		}
		Db.Article a = new Db.Article();
		a.articleId = Db.newId();
		a.contentId = Db.newId();
		a.subjectId = s.subjectId;
		a.publishBy = u.userId;
		a.publishTime = Db.now();
		a.articleTitle = r.p("articleTitle").trim();
		a.articleContent = r.p("articleContent");
		a.photosList.addAll(photoIds(r.p("photos")));
		a.photos = String.join(",", a.photosList);
		JsonElement v = r.json().get("vote");
		if (v != null && v.isJsonObject() && v.getAsJsonObject().has("title")) {
			JsonObject vo = v.getAsJsonObject();
			Db.Vote vote = new Db.Vote();
			vote.voteId = Integer.parseInt(Db.newId());
			vote.contentId = Db.newId();
			vote.createdBy = u.userId;
			vote.title = vo.get("title").getAsString();
			vote.endTime = vo.has("endTime") ? vo.get("endTime").getAsString() : "";
			vote.multiselect = vo.has("multiselect") && vo.get("multiselect").getAsString().equals("N") ? "N" : "Y";
			for (JsonElement e : vo.has("items") ? vo.getAsJsonArray("items") : new JsonArray()) {
				Db.VoteItem i = new Db.VoteItem();
				i.itemId = Integer.parseInt(Db.newId());
				i.voteId = vote.voteId;
				i.itemName = e.getAsJsonObject().has("itemName") ? e.getAsJsonObject().get("itemName").getAsString() : "";
				i.photoId = e.getAsJsonObject().has("photoId") ? e.getAsJsonObject().get("photoId").getAsString() : "";
				i.createdBy = u.userId;
				vote.items.add(i);
			}
			if (vote.title.trim().isEmpty() || vote.items.size() < 2) {
				return J.fail("4", "投票至少要有标题和两个选项");
			}
			a.vote = vote;
		}
		Db.articles.put(a.articleId, a);
		notifyMembers(s, u);
		JsonObject o = J.ok("发表文章成功");
		o.addProperty("articleId", a.articleId);
		return o;
	}

	/** a floor as ViceArticle / ArticleDatail: its fields, the author, counts as digit strings, the viewer's like, its comments */
	static JsonObject floor(Db.Article f, Db.User viewer) {
		JsonObject o = item(f, viewer);
		o.remove("vote");
		o.addProperty("doCount", "");
		o.addProperty("positive", f.publishBy.equals(Db.articles.get(f.mainArticleId).publishBy) ? "Y" : "N");
		o.addProperty("lastTime", f.publishTime);
		o.add("comments", comments(f));
		return o;
	}

	/** the comments of a post or floor as CommentReply / Comments, oldest first, each with its replies as replyDTO */
	static JsonArray comments(Db.Article a) {
		JsonArray out = new JsonArray();
		for (Db.Comment c : a.comments) {
			JsonObject o = J.tree(c);
			Db.User u = Db.users.get(c.userId);
			o.addProperty("commentId", String.valueOf(c.commentId));
			o.addProperty("contentId", a.contentId);
			o.addProperty("relationId", a.articleId);
			o.addProperty("nickName", u.nickName);
			o.addProperty("logoUrl", u.logoUrl);
			JsonArray replies = new JsonArray();
			for (Db.Reply rep : c.replies) {
				JsonObject ro = J.tree(rep);
				ro.addProperty("replyId", rep.replyTime + rep.userId);
				ro.addProperty("nickName", Db.users.get(rep.userId).nickName);
				replies.add(ro);
			}
			o.add("replyDTO", replies);
			out.add(o);
		}
		return out;
	}

	/**
	 * GET ?userId&key&articleId&pageNo(first page)|lastTime(the last floor shown)&positive(true|false) → {"status":"1",isPart,
	 * mainDTO:{mainArticle:MainArticle,viceArticle:[ViceArticle]}}: 10 floors, oldest first (positive) or newest first, after
	 * lastTime in that order; landlordOnly keeps the floors of the post's author (lookLandLord.do). The first page counts a read.
	 */
	static Object mainArticleDetail(Req r, boolean landlordOnly) {
		Db.User u = Db.auth(r);
		if (u == null && !r.p("userId").isEmpty()) {
			return J.relogin();
		}
		Db.Article a = main(r.p("articleId"), "");
		if (a == null) {
			return J.fail("0", "帖子不存在");
		}
		boolean positive = !r.p("positive").equals("false");
		String lastTime = r.p("lastTime");
		if (lastTime.isEmpty()) {
			a.readNum++;
		}
		List<Db.Article> list = new ArrayList<Db.Article>();
		for (Db.Article f : a.floors) {
			if (f.deleteFlag.equals("N") && (!landlordOnly || f.publishBy.equals(a.publishBy))) {
				list.add(f);
			}
		}
		if (!positive) {
			Collections.reverse(list);
		}
		List<JsonObject> page = new ArrayList<JsonObject>();
		for (Db.Article f : list) {
			int c = f.publishTime.compareTo(lastTime);
			if (page.size() < Topics.PAGE_SIZE && (lastTime.isEmpty() || (positive ? c > 0 : c < 0))) {
				page.add(floor(f, u));
			}
		}
		Db.Subject s = Db.subjects.get(a.subjectId);
		JsonObject dto = new JsonObject();
		dto.add("mainArticle", item(a, u));
		dto.add("viceArticle", J.array(page));
		JsonObject o = J.ok();
		o.addProperty("isPart", u != null && s.members.containsKey(u.userId) ? "Y" : "N");
		o.add("mainDTO", dto);
		return o;
	}

	/**
	 * GET ?userId&key&articleId(a floor's) → {"status":"1",articleDatail:ArticleDatail}, status 0 when the floor (or its post) is
	 * gone; storeNum and storeStatus are the main post's (the screen's collect button collects the main post)
	 */
	static Object getViceArticleDetail(Req r) {
		Db.User u = Db.auth(r);
		if (u == null && !r.p("userId").isEmpty()) {
			return J.relogin();
		}
		Db.Article f = Db.floors.get(r.p("articleId"));
		if (f == null || any(f.articleId, "") == null) {
			return J.fail("0", "帖子不存在");
		}
		Db.Article a = Db.articles.get(f.mainArticleId);
		JsonObject d = floor(f, u);
		d.addProperty("storeNum", String.valueOf(a.storeNum));
		d.addProperty("storeStatus", u != null && a.collectors.contains(u.userId));
		JsonObject o = J.ok();
		o.add("articleDatail", d);
		return o;
	}

	/**
	 * POST JSON {userId,key,articleContent,photos:"id1,id2",articleId(the main post's),contentId,subjectId} → {"status":"1","message"}:
	 * a new floor with the next number; members only; text or a photo
	 */
	static Object followArticle(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Article a = main(r.p("articleId"), r.p("contentId"));
		if (a == null) {
			return J.fail("0", "帖子不存在");
		}
		Db.Subject s = Db.subjects.get(a.subjectId);
		if (!s.members.containsKey(u.userId)) {
			return J.fail("4", "请先加入话题");
		}
		List<String> photos = photoIds(r.p("photos"));
		if (r.p("articleContent").trim().isEmpty() && photos.isEmpty()) {
			return J.fail("4", "请输入内容");
		}
		Db.Article f = new Db.Article();
		f.articleId = Db.newId();
		f.contentId = Db.newId();
		f.subjectId = a.subjectId;
		f.mainArticleId = a.articleId;
		f.floor = String.valueOf(++a.lastFloor);
		f.articleType = "2";
		f.publishBy = u.userId;
		f.publishTime = Db.now();
		f.articleContent = r.p("articleContent").trim();
		f.photosList.addAll(photos);
		f.photos = String.join(",", photos);
		a.floors.add(f);
		a.commentNum++;
		Db.floors.put(f.articleId, f);
		notifyMembers(s, u);
		JsonObject o = J.ok("发表成功");
		o.addProperty("articleId", f.articleId);
		return o;
	}

	/** GET ?userId&key&contentId(a floor's, or the main post's)&commentText → {"status":"1","message"}: members only */
	static Object acticleComment(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Article f = any("", r.p("contentId"));
		if (f == null) {
			return J.fail("0", "帖子不存在");
		}
		Db.Subject s = Db.subjects.get(f.subjectId);
		if (!s.members.containsKey(u.userId)) {
			return J.fail("4", "请先加入话题");
		}
		if (r.p("commentText").trim().isEmpty()) {
			return J.fail("4", "评论不能为空");
		}
		Db.Comment c = new Db.Comment();
		c.interactId = Db.newId();
		c.commentId = Integer.parseInt(c.interactId);
		c.userId = u.userId;
		c.commentText = r.p("commentText");
		c.commentTime = Db.now();
		f.comments.add(c);
		notifyMembers(s, u);
		return J.ok("评论成功");
	}

	/** GET ?userId&key&interactId(the comment's)&replyText → {"status":"1","message"}: the reply goes under the comment */
	static Object commentReply(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		List<Db.Article> all = new ArrayList<Db.Article>(Db.articles.values());
		all.addAll(Db.floors.values());
		for (Db.Article a : all) {
			for (Db.Comment c : a.comments) {
				if (c.interactId.equals(r.p("interactId")) && any(a.articleId, "") != null) {
					if (r.p("replyText").trim().isEmpty()) {
						return J.fail("4", "回复不能为空");
					}
					Db.Reply rep = new Db.Reply();
					rep.interactId = c.interactId;
					rep.userId = u.userId;
					rep.replyText = r.p("replyText");
					rep.replyTime = Db.now();
					c.replies.add(rep);
					return J.ok("回复成功");
				}
			}
		}
		return J.fail("0", "评论不存在");
	}

	/** GET ?userId&key&articleId&contentId (a post or a floor) → {"status":"1"}: once a user, a second like is refused (0) */
	static Object articleLike(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Article a = any(r.p("articleId"), r.p("contentId"));
		if (a == null) {
			return J.fail("0", "帖子不存在");
		}
		if (!a.likers.add(u.userId)) {
			return J.fail("0", "不能重复点赞");
		}
		a.likeNum++;
		return J.ok("点赞成功");
	}

	/** GET ?userId&key&articleId&contentId (the main post's) → {"status":"1"}: the post joins the user's collection; 0 when it is there */
	static Object articleCollect(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Article a = main(r.p("articleId"), r.p("contentId"));
		if (a == null || !a.collectors.add(u.userId)) {
			return J.fail("0", "收藏失败");
		}
		a.storeNum++;
		Db.articleCollects.add(new String[] { u.userId, a.articleId });
		return J.ok("收藏成功");
	}

	/** GET ?userId&key&contentId (the main post's) → {"status":"1"}: out of the user's collection; 0 when it is not there */
	static Object cancelCollect(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Article a = main("", r.p("contentId"));
		if (a == null || !a.collectors.remove(u.userId)) {
			return J.fail("0", "取消收藏失败");
		}
		a.storeNum--;
		Db.articleCollects.removeIf(c -> c[0].equals(u.userId) && c[1].equals(a.articleId));
		return J.ok("取消收藏成功");
	}

	/** GET ?userId&key&pageNo → {"status":"1","ArticleDTOS":[StoreTopic]}: the user's collected posts, newest collect first, 10 a page */
	static Object articleCollectList(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String[] c : Db.articleCollects) {
			Db.Article a = main(c[1], "");
			if (c[0].equals(u.userId) && a != null) {
				JsonObject o = item(a, u);
				o.addProperty("lastTime", a.publishTime);
				o.addProperty("relationId", a.articleId);
				list.add(0, o);
			}
		}
		JsonObject o = J.ok();
		o.add("ArticleDTOS", J.array(Topics.page(list, J.num(r.p("pageNo"), 1))));
		return o;
	}

	/** GET ?articleId (a post or a floor; the app sends nothing else) → {"status":"1"}: gone from every list; a floor lowers commentNum */
	static Object deleteArticle(Req r) {
		Db.Article a = any(r.p("articleId"), "");
		if (a == null) {
			return J.fail("0", "帖子不存在");
		}
		a.deleteFlag = "Y";
		if (!a.mainArticleId.isEmpty()) {
			Db.articles.get(a.mainArticleId).commentNum--;
		}
		return J.ok("操作成功");
	}

	/**
	 * GET ?userId&key&itemIdS(comma-separated itemIds)&voteId&contentId&subjectId → {"status":"1","message",voteDTO:VoteDTO}:
	 * one ballot a user (a second is refused), none after endTime, one item unless multiselect, members only
	 */
	static Object addVote(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Article a = null;
		for (Db.Article x : Db.articles.values()) {
			if (x.vote != null && String.valueOf(x.vote.voteId).equals(r.p("voteId")) && x.deleteFlag.equals("N")) {
				a = x;
			}
		}
		if (a == null) {
			return J.fail("0", "投票不存在");
		}
		Db.Vote v = a.vote;
		if (!Db.subjects.get(a.subjectId).members.containsKey(u.userId)) {
			return J.fail("4", "请先加入话题");
		}
		if (v.ballots.containsKey(u.userId)) {
			return J.fail("4", "您已经投过票了");
		}
		if (!v.endTime.isEmpty() && Db.now().compareTo(v.endTime) >= 0) {
			return J.fail("4", "投票已结束");
		}
		List<Integer> chosen = new ArrayList<Integer>();
		for (String id : r.p("itemIdS").split(",")) {
			for (Db.VoteItem i : v.items) {
				if (String.valueOf(i.itemId).equals(id.trim()) && !chosen.contains(i.itemId)) {
					chosen.add(i.itemId);
				}
			}
		}
		if (chosen.isEmpty()) {
			return J.fail("4", "请选择投票的项");
		}
		if (chosen.size() > 1 && v.multiselect.equals("N")) {
			return J.fail("4", "只能选择一项");
		}
		for (Db.VoteItem i : v.items) {
			if (chosen.contains(i.itemId)) {
				i.number++;
			}
		}
		v.ballots.put(u.userId, chosen);
		JsonObject o = J.ok("投票成功");
		o.add("voteDTO", vote(a, u));
		return o;
	}
}
