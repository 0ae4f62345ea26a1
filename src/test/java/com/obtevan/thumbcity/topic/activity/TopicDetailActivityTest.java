/*
 * Tests the topic page against the server. The cases are finding one's own topic in the Topics tab
 * grid, joining an open topic, filing a request on a reviewed one, liking a post from its row in
 * the list, and reporting the topic from the title bar menu. Topics are published over the API,
 * either by the logged-in user or by a freshly registered creator. The screen is then opened, and
 * its toasts, visibility and server records are checked.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A topic's page, opened from the Topics tab: its name and the events and posts published in it; joining it; reporting it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class TopicDetailActivityTest {

	@Test
	public void myTopicOpensWithItsEventAndPost() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "周末骑行" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(user, title, "N");
		AppHost.publishEvent(user, title + "：环湖", topic.getString("subjectId"));
		AppHost.publishPost(user, topic.getString("subjectId"), "周六早上八点在湖边集合");

		Activity page = AppHost.topicsTab();
		GridView grid = (GridView) page.findViewById(R.id.grid);
		AppHost.waitFor("my topic in the grid", () -> AppHost.shownTexts(grid).contains(title));
		// The first grid cell is clicked, and the started intent must name TopicDetailActivity
		// before that screen is run.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());

		Activity detail = AppHost.start(open);
		AppHost.waitFor("the topic's name, its event and its post", () -> AppHost.shownTexts(detail.getWindow().getDecorView())
				.containsAll(java.util.Arrays.asList(title, title + "：环湖", "周六早上八点在湖边集合")));
		AppHost.assertSentOverTls("/subject/getActivityListWithSubject.do", "/article/getArticleList.do");
	}

	@Test
	public void secondUserJoinsAnOpenTopicAndBecomesAMember() throws Exception {
		String title = "羽毛球" + System.nanoTime() % 10000;
		// The topic's creator is a new account and the topic is published with "N"; the logged-in
		// user then joins, and here the join succeeds at once, unlike the "Y" topic below, which
		// asks for a request.
		AppHost.publishTopic(AppHost.register(AppHost.newMobile(), "pw123456"), title, "N");
		AppHost.loggedInUser("pw123456");

		Activity detail = AppHost.openNewTopic(title);
		AppHost.waitFor("the join button", () -> detail.findViewById(R.id.add_button).isShown());
		detail.findViewById(R.id.add_button).performClick();
		AppHost.waitFor("the joining", () -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.assertSentOverTls("/subject/joinSubject.do");

		Activity page = AppHost.topicsTab();
		// The joined topic also shows up in the Topics tab grid.
		AppHost.waitFor("the topic under my topics", () -> AppHost.shownTexts(page.findViewById(R.id.grid)).contains(title));
	}

	@Test
	public void joiningAReviewedTopicFilesARequest() throws Exception {
		String title = "摄影小组" + System.nanoTime() % 10000;
		AppHost.publishTopic(AppHost.register(AppHost.newMobile(), "pw123456"), title, "Y");
		AppHost.loggedInUser("pw123456");

		Activity detail = AppHost.openNewTopic(title);
		AppHost.waitFor("the join button", () -> detail.findViewById(R.id.add_button).isShown());
		detail.findViewById(R.id.add_button).performClick();
		// On the "Y" topic the join button opens a dialog where the reason is typed and sent.
		Dialog apply = ShadowDialog.getLatestDialog();
		((EditText) apply.findViewById(R.id.apply_info)).setText("我喜欢拍照");
		apply.findViewById(R.id.apply_add_but).performClick();
		AppHost.waitFor("the request", () -> "申请已提交，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
		// The join button stays shown, because a filed request does not yet make the user a
		// member.
		assertTrue(detail.findViewById(R.id.add_button).isShown());
	}

	@Test
	public void postLikedFromItsCountInTheListIsLiked() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "夜跑" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(user, title, "N");
		AppHost.publishPost(user, topic.getString("subjectId"), "今晚江边五公里");

		View list = AppHost.openTopic(topic, title, user).findViewById(R.id.topic_detail_post_list);
		AppHost.waitFor("the post", () -> AppHost.viewWithText(list, "今晚江边五公里") != null);
		View row = AppHost.viewWithText(list, "今晚江边五公里");
		// The loop climbs from the post's text to its nearest ancestor that holds the like count
		// view, which is the row. That view must exist in the row, or the climb goes up past the
		// list.
		while (row.findViewById(R.id.topic_detail_well_text) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.topic_detail_well_text).performClick();
		AppHost.waitFor("the like", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's list for the topic, read as the same user, must show likeStatus true on its
		// first article, which is the only post published.
		assertTrue(AppHost.get("/mobile/article/getArticleList.do?pageNo=1&userId=" + user.getString("userId") + "&key="
				+ user.getString("key") + "&subjectId=" + topic.getString("subjectId")).getJSONArray("articleList")
				.getJSONObject(0).getBoolean("likeStatus"));
	}

	@Test
	public void memberReportsTheTopic() throws Exception {
		String title = "二手交易" + System.nanoTime() % 10000;
		String subjectId = AppHost.publishTopic(AppHost.register(AppHost.newMobile(), "pw123456"), title, "N")
				.getString("subjectId");
		JSONObject member = AppHost.loggedInUser("pw123456");
		// The member joins by a direct request rather than the join button, so the test starts
		// from an existing membership.
		AppHost.get("/mobile/subject/joinSubject.do?userId=" + member.getString("userId") + "&key="
				+ member.getString("key") + "&subjectId=" + subjectId);

		Activity detail = AppHost.openNewTopic(title);
		// The menu is opened only after the static parts flag reads "Y" and both postItems and
		// logoItemsArray, read by reflection, are loaded.
		AppHost.waitFor("the topic's page", () -> TopicDetailActivity.parts.equals("Y"));
		AppHost.waitFor("the posts and the report reasons the menu needs", () -> ReflectionHelpers.getField(detail, "postItems") != null
				&& ReflectionHelpers.getField(detail, "logoItemsArray") != null);
		detail.findViewById(R.id.btn_go_titlebar).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.menulist);
		// The fourth menu entry, at position 3, is the report item.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		AppHost.clickInDialog("广告骚扰");
		AppHost.waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// The first report the /stub/reports endpoint holds for the subject must name the subject
		// type and the member who filed it.
		JSONObject report = AppHost.get("/stub/reports?targetId=" + subjectId).getJSONArray("reports").getJSONObject(0);
		assertEquals("subject", report.getString("targetType"));
		assertEquals(member.getString("userId"), report.getString("userId"));
	}
}
