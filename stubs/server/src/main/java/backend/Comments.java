// Part of the stand-in backend: comments on an activity and replies to them.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Comments {

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/ios/bbgo/iosgetComment.do", Comments::iosgetComment);
		routes.put("/mobile/ios/bbgo/activityComment.do", Comments::activityComment);
	}

	/**
	 * GET ?conid → {"status":"1","comments":[{commentId,commentText,commentTime,contentId,interactId,logoUrl,nickName,
	 * relationId,userId,replyDTO:[{interactId,nickName,replyText,replyTime}]}]}, newest first, replies oldest first.
	 */
	static Object iosgetComment(Req r) {
		Db.Activity a = Enrolments.find("", r.p("conid"));
		if (a == null) {
			return J.fail("4", "活动不存在");
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Db.Comment c : a.comments) {
			JsonObject o = J.tree(c);
			Db.User u = Db.users.get(c.userId);
			o.addProperty("nickName", u.nickName);
			o.addProperty("logoUrl", u.logoUrl);
			JsonArray replies = new JsonArray();
			for (Db.Reply rep : c.replies) {
				JsonObject ro = J.tree(rep);
				ro.addProperty("nickName", Db.users.get(rep.userId).nickName);
				replies.add(ro);
			}
			o.add("replyDTO", replies);
			out.add(o);
		}
		Collections.reverse(out);
		JsonObject o = J.ok();
		o.add("comments", J.array(out));
		return o;
	}

	/**
	 * GET ?inputText&inputType(comment|reply)&userId&contentId&activityId&key[&interactId of the comment replied to]
	 * → {"status":"1"}: a comment raises the activity's commentNum.
	 */
	static Object activityComment(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		Db.Activity a = Enrolments.find(r.p("activityId"), r.p("contentId"));
		if (a == null || a.deleteFlag.equals("Y")) {
			return J.fail("4", "活动已关闭，不能评论");
		}
		String text = r.p("inputText").trim();
		if (text.isEmpty()) {
			return J.fail("4", "请输入内容");
		}
		if (r.p("inputType").equals("reply")) {
			for (Db.Comment c : a.comments) {
				if (c.interactId.equals(r.p("interactId"))) {
					Db.Reply rep = new Db.Reply();
					rep.interactId = Db.newId();
					rep.userId = u.userId;
					rep.replyText = text;
					rep.replyTime = Db.now();
					c.replies.add(rep);
					return J.ok();
				}
			}
			return J.fail("4", "该评论不存在");
		}
		Db.Comment c = new Db.Comment();
		c.commentId = Integer.parseInt(Db.newId());
		c.interactId = String.valueOf(c.commentId);
		c.contentId = Integer.parseInt(a.contentId);
		c.relationId = c.contentId;
		c.userId = u.userId;
		c.commentText = text;
		c.commentTime = Db.now();
		a.comments.add(c);
		a.commentNum++;
		return J.ok();
	}
}
