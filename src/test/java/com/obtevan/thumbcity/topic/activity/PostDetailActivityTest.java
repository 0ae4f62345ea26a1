/*
 * Exercises a post's detail screen against the server reached through AppHost. Each test seeds
 * users, a topic, a post and sometimes floors over the API, opens the post through its topic, then
 * drives the screen's views and checks toasts, shown text and server replies. Two helpers hold the
 * shared steps: pickOnFloor waits for a floor's text and picks an item from that floor's operation
 * menu, and comment completes the reply screen the post asked for and hands its result back. When
 * both are used, pickOnFloor with the reply item runs first, because comment waits for the request
 * it leaves.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.userinfo.activity.UseStoreActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** A post's page, opened from its topic's list: floors, comments, likes, collections, the poster's floors only, deleting, reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class PostDetailActivityTest {

	@Test
	public void floorWithTextAndAnAlbumPhotoIsAdded() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "骑行" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(user, title, "N");
		AppHost.publishPost(user, topic.getString("subjectId"), "周日去哪骑");
		// The album holds one picture, so the first bucket and its first image are the ones picked
		// below with null views.
		PublishArticleTest.albumHolds(PublishArticleTest.picture(0xFF9C27B0));

		Activity post = AppHost.openPost(AppHost.openTopic(topic, title, user), "周日去哪骑");
		AppHost.settle();
		post.findViewById(R.id.post_rely_iv_but).performClick();
		Activity albums = AppHost.start(shadowOf(post).getNextStartedActivity());
		((GridView) albums.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Activity grid = AppHost.start(shadowOf(albums).getNextStartedActivity());
		((GridView) grid.findViewById(R.id.image_grid_gridview)).performItemClick(null, 0, 0);
		grid.findViewById(R.id.image_grid_done).performClick();
		// Resuming the post brings it back in front after the picker screens, as returning to it
		// would.
		AppHost.resume(post);
		AppHost.waitFor("the photo uploaded", () -> "图片上传完毕".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) post.findViewById(R.id.topic_post_detail_editeframe)).setText("去滨江");
		post.findViewById(R.id.topic_post_detail_send_comment).performClick();
		AppHost.waitFor("the floor sent", () -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));

		// Pulling up loads the floor just sent; the check below expects it as the first child,
		// labelled as the second floor and holding one photo.
		AppHost.pullUp((PullToRefreshBase<?>) post.findViewById(R.id.topic_post_detail_postcontainer));
		ViewGroup floors = (ViewGroup) post.findViewById(R.id.topic_post_detail_list);
		AppHost.waitFor("the new floor with its photo", () -> AppHost.shownTexts(floors).containsAll(java.util.Arrays.asList("第2楼", "去滨江"))
				&& ((ViewGroup) floors.getChildAt(0).findViewById(R.id.topic_post_vicepost_imglist)).getChildCount() == 1);
		AppHost.assertSentOverTls("/article/batchPhotoUpload.do", "/article/getMainArticleDetail.do");
	}

	@Test
	public void commentAndReplyShowUnderTheFloor() throws Exception {
		JSONObject author = AppHost.loggedInUser("pw123456");
		String title = "读诗" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(author, title, "N");
		String subjectId = topic.getString("subjectId");
		String articleId = AppHost.publishPost(author, subjectId, "今天读哪首").getString("articleId");
		JSONObject member = AppHost.register(AppHost.newMobile(), "pw123456");
		AppHost.joinTopic(member, subjectId);
		AppHost.addFloor(member, articleId, "静夜思");

		Activity post = AppHost.openPost(AppHost.openTopic(topic, title, author), "今天读哪首");
		// The reply item on the member's floor makes the post ask for the reply screen, which
		// comment then completes with an empty prefill.
		ViewGroup floors = pickOnFloor(post, "静夜思", R.id.post_operate_reply);
		comment(post, "好诗", "");
		// Comments show as the sender's mobile, a full-width colon and the text, for example
		// mobile + "：好诗".
		String me = author.getString("mobile");
		AppHost.waitFor("the comment under the floor", () -> AppHost.shownTexts(floors).contains(me + "：好诗"));

		((ViewGroup) floors.getChildAt(0).findViewById(R.id.topic_post_comment_reply_list)).getChildAt(0).performClick();
		comment(post, " 再读一遍", "@" + me);
		// The expected line joins the mobile, the colon, the prefill and the appended text,
		// because comment sends the box's whole content.
		AppHost.waitFor("the reply under the floor", () -> AppHost.shownTexts(floors).contains(me + "：@" + me + " 再读一遍"));
		AppHost.assertSentOverTls("/article/getViceArticleDetail.do", "/article/acticleComment.do");
	}

	@Test
	public void postCollectedOnTheReplyScreenThenUncollectedAfterACommentCountsNone() throws Exception {
		JSONObject author = AppHost.loggedInUser("pw123456");
		String title = "观鸟" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(author, title, "N");
		AppHost.addFloor(author, AppHost.publishPost(author, topic.getString("subjectId"), "去哪观鸟").getString("articleId"), "湿地公园");

		Activity post = AppHost.openPost(AppHost.openTopic(topic, title, author), "去哪观鸟");
		pickOnFloor(post, "湿地公园", R.id.post_operate_reply);
		// Here the reply screen is driven directly rather than through comment, because collecting
		// happens on that screen.
		Activity reply = AppHost.start(AppHost.awaitRequest(post, ReplyTopicActivity.class.getName()).intent);
		TextView store = (TextView) reply.findViewById(R.id.topic_post_detail_store);
		AppHost.waitFor("the floor on the reply screen", () -> "0".equals(store.getText().toString()));
		store.performClick();
		AppHost.waitFor("the post collected", () -> "1".equals(store.getText().toString()));
		((EditText) reply.findViewById(R.id.topic_post_detail_editeframe)).setText("春天去");
		reply.findViewById(R.id.topic_post_detail_send_comment).performClick();
		// Searching the list's string form finds the comment even when it is only part of a longer
		// shown text.
		AppHost.waitFor("the comment, read back", () -> AppHost.shownTexts(reply.findViewById(R.id.topic_post_detail_list)).toString().contains("春天去"));
		store.performClick();
		AppHost.waitFor("the post uncollected", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// After uncollecting, the count is back to zero even though a comment was added in
		// between.
		assertEquals("0", store.getText().toString());
	}

	@Test
	public void likeAndCollectCountAndTheCollectionListsThePost() throws Exception {
		// The post belongs to a freshly registered author, while the logged-in user only joins the
		// topic and then does the liking and collecting.
		JSONObject author = AppHost.register(AppHost.newMobile(), "pw123456");
		String title = "咖啡" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(author, title, "N");
		String subjectId = topic.getString("subjectId");
		AppHost.publishPost(author, subjectId, "手冲心得");
		JSONObject user = AppHost.loggedInUser("pw123456");
		AppHost.joinTopic(user, subjectId);

		Activity post = AppHost.openPost(AppHost.openTopic(topic, title, author), "手冲心得");
		TextView like = (TextView) post.findViewById(R.id.topic_post_detail_like);
		TextView store = (TextView) post.findViewById(R.id.topic_post_detail_store);
		AppHost.waitFor("the post", () -> "0".equals(store.getText().toString()));
		like.performClick();
		AppHost.waitFor("the like", () -> "1".equals(like.getText().toString()));
		store.performClick();
		AppHost.waitFor("the collect", () -> "1".equals(store.getText().toString()));

		// The collections screen is started on its own from the application context; its topic tab
		// lists the collected posts.
		Activity collections = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), UseStoreActivity.class));
		collections.findViewById(R.id.user_store_topic_tv).performClick();
		AppHost.waitFor("the post among my collections",
				() -> AppHost.shownTexts(collections.findViewById(R.id.store_topic_listview)).contains("手冲心得"));

		store.performClick();
		AppHost.waitFor("the collect undone", () -> "0".equals(store.getText().toString()));
		// The server's collection list for the logged-in user must also be empty, not just the
		// count shown on screen.
		assertEquals(0, AppHost.get("/mobile/article/articleCollectList.do?pageNo=1&userId=" + user.getString("userId")
				+ "&key=" + user.getString("key")).getJSONArray("ArticleDTOS").length());
	}

	@Test
	public void aFloorLikedFromItsMenuIsLikedOverTls() throws Exception {
		JSONObject author = AppHost.loggedInUser("pw123456");
		String title = "登山" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(author, title, "N");
		String articleId = AppHost.publishPost(author, topic.getString("subjectId"), "周末爬山").getString("articleId");
		AppHost.addFloor(author, articleId, "带上水");

		Activity post = AppHost.openPost(AppHost.openTopic(topic, title, author), "周末爬山");
		pickOnFloor(post, "带上水", R.id.post_operate_like);
		// A floor like is confirmed only by the success toast and by the request having gone over
		// TLS.
		AppHost.waitFor("the like", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.assertSentOverTls("/article/articleLike.do");
	}

	@Test
	public void onlyThePosterHidesTheOtherFloors() throws Exception {
		JSONObject author = AppHost.loggedInUser("pw123456");
		String title = "钓鱼" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(author, title, "N");
		String subjectId = topic.getString("subjectId");
		String articleId = AppHost.publishPost(author, subjectId, "水库钓点").getString("articleId");
		JSONObject member = AppHost.register(AppHost.newMobile(), "pw123456");
		AppHost.joinTopic(member, subjectId);
		// The member's floor is added before the author's, so the filter must drop "路过" and keep
		// "楼主补充".
		AppHost.addFloor(member, articleId, "路过");
		AppHost.addFloor(author, articleId, "楼主补充");

		Activity post = AppHost.openPost(AppHost.openTopic(topic, title, author), "水库钓点");
		View floors = post.findViewById(R.id.topic_post_detail_list);
		AppHost.waitFor("both floors", () -> AppHost.shownTexts(floors).containsAll(java.util.Arrays.asList("路过", "楼主补充")));
		post.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.clickInPopup(R.id.post_setting_creator_only);
		// Waiting for the member's floor to disappear, then checking that the author's floor
		// stays, shows the filter kept the poster's floors rather than clearing the list.
		AppHost.waitFor("the poster's floor only", () -> !AppHost.shownTexts(floors).contains("路过"));
		assertTrue(AppHost.shownTexts(floors).contains("楼主补充"));
		AppHost.assertSentOverTls("/article/lookLandLord.do");
	}

	@Test
	public void ownFloorIsDeleted() throws Exception {
		JSONObject author = AppHost.loggedInUser("pw123456");
		String title = "跑步" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(author, title, "N");
		String subjectId = topic.getString("subjectId");
		String articleId = AppHost.publishPost(author, subjectId, "晨跑打卡").getString("articleId");
		AppHost.addFloor(author, articleId, "写错了");

		Activity post = AppHost.openPost(AppHost.openTopic(topic, title, author), "晨跑打卡");
		ViewGroup floors = (ViewGroup) post.findViewById(R.id.topic_post_detail_list);
		AppHost.waitFor("the floor", () -> AppHost.shownTexts(floors).contains("写错了"));
		floors.getChildAt(0).findViewById(R.id.topic_post_delete_post).performClick();
		// The confirm button of the latest dialog completes the delete that the floor's delete
		// button asked for.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirmcancel_buttonok).performClick();
		// The floor must already be gone from the list right after confirming, before settle runs.
		assertEquals(0, floors.getChildCount());
		AppHost.settle();
		// After settling, the server's main article detail holds no vice articles, so the delete
		// reached the server.
		assertEquals(0, AppHost.get("/mobile/article/getMainArticleDetail.do?articleId=" + articleId)
				.getJSONObject("mainDTO").getJSONArray("viceArticle").length());
	}

	@Test
	public void reportOfThePostReachesTheServer() throws Exception {
		JSONObject author = AppHost.register(AppHost.newMobile(), "pw123456");
		String title = "二手" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(author, title, "N");
		String subjectId = topic.getString("subjectId");
		String articleId = AppHost.publishPost(author, subjectId, "低价出售").getString("articleId");
		// Only the logged-in user joins, and the author is a separate account, so the report comes
		// from a member other than the poster.
		AppHost.joinTopic(AppHost.loggedInUser("pw123456"), subjectId);

		Activity post = AppHost.openPost(AppHost.openTopic(topic, title, author), "低价出售");
		AppHost.waitFor("the post", () -> AppHost.shownTexts(post.getWindow().getDecorView()).contains("低价出售"));
		post.findViewById(R.id.btn_go_titlebar).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's lable field is read by reflection, and the report item is picked only once
		// that field is non-null.
		AppHost.waitFor("the report reasons the menu fetches as it opens", () -> ReflectionHelpers.getField(menu, "lable") != null);
		AppHost.clickInPopup(R.id.post_setting_report);
		AppHost.clickInDialog("广告骚扰");
		AppHost.waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject report = AppHost.get("/stub/reports?targetId=" + articleId).getJSONArray("reports").getJSONObject(0);
		assertEquals("article", report.getString("targetType"));
		// The /stub/reports endpoint records the report against the article, with reportValue "2"
		// for the reason chosen in the dialog.
		assertEquals("2", report.getString("reportValue"));
		AppHost.assertSentOverTls("/common/saveReport.do");
	}

	@Test
	public void linkWithArticleAndTopicOpensThePost() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String subjectId = AppHost.publishTopic(user, "露营" + System.nanoTime() % 10000, "N").getString("subjectId");
		String articleId = AppHost.publishPost(user, subjectId, "帐篷推荐").getString("articleId");

		// A view intent carrying the share link's articleId and subjectId, pointed explicitly at
		// PostDetailActivity, must open the post without going through its topic.
		Activity post = AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/mobile/share/articleShare.do?articleId="
				+ articleId + "&subjectId=" + subjectId)).setClass(RuntimeEnvironment.getApplication(), PostDetailActivity.class));
		AppHost.waitFor("the post", () -> AppHost.shownTexts(post.getWindow().getDecorView()).contains("帐篷推荐"));
	}

	/** Once the post's first floor shows this text: its menu, then this item; returns the floors. */
	private static ViewGroup pickOnFloor(Activity post, String floor, int item) throws Exception {
		ViewGroup floors = (ViewGroup) post.findViewById(R.id.topic_post_detail_list);
		AppHost.waitFor("the floor", () -> AppHost.shownTexts(floors).contains(floor));
		// The operation button is taken from child 0, so the floor with the awaited text must be
		// the first one shown.
		floors.getChildAt(0).findViewById(R.id.topic_post_comment_operation).performClick();
		AppHost.clickInPopup(item);
		// The list is returned so callers can keep checking it after the menu action.
		return floors;
	}

	/** The floor's reply screen the post's page asked for: a comment sent (after what the screen prefilled), then back. */
	private static void comment(Activity post, String text, String prefilled) throws Exception {
		// The post started the reply screen for a result; the request is kept so its intent can be
		// passed back together with the result.
		ShadowActivity.IntentForResult request = AppHost.awaitRequest(post, ReplyTopicActivity.class.getName());
		Activity reply = AppHost.start(request.intent);
		EditText box = (EditText) reply.findViewById(R.id.topic_post_detail_editeframe);
		// Appending only once the box equals the prefill and the floor's content has text keeps
		// the appended text after the screen's own prefill.
		AppHost.waitFor("the floor on the reply screen", () -> box.getText().toString().equals(prefilled)
				&& ((TextView) reply.findViewById(R.id.topic_post_detail_content)).getText().length() > 0);
		box.append(text);
		// The whole box, prefill plus appended text, is what gets sent and later looked for in the
		// list.
		String sent = box.getText().toString();
		reply.findViewById(R.id.topic_post_detail_send_comment).performClick();
		AppHost.waitFor("the comment on the reply screen",
				() -> AppHost.shownTexts(reply.findViewById(R.id.topic_post_detail_list)).contains(sent));
		reply.findViewById(R.id.btn_back_titlebar).performClick();
		assertTrue(reply.isFinishing());
		// The finished screen's result goes back to the post through the saved request's intent,
		// the way a real return would deliver it.
		AppHost.returnResult(post, request.intent, reply);
	}
}
