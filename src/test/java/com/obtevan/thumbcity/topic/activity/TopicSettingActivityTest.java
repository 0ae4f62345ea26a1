/*
 * Checks that a topic's creator can dissolve it from the settings screen opened through the topic
 * page's menu. The test publishes two topics, opens the newest, confirms the delete in the dialog
 * and hands the settings result back to the topic page. It then checks that the topics tab lists
 * only the sibling topic and that the delete call went over TLS.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The creator's topic settings, from the topic page's menu: dissolving the topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class TopicSettingActivityTest {

	@Test
	public void deletedTopicIsGoneFromTheLists() throws Exception {
		JSONObject head = AppHost.loggedInUser("pw123456");
		// The nanoTime remainder (0 to 9999) keeps titles from earlier runs from matching; the
		// "二号" sibling is published first so that the plain title is the newest topic.
		String title = "手工坊" + System.nanoTime() % 10000;
		AppHost.publishTopic(head, title + "二号", "N");
		AppHost.publishTopic(head, title, "N");

		Activity detail = AppHost.openNewTopic(title);
		TopicScreens.pick(detail, TopicScreens.SETTINGS);
		// Settings is started for a result, so the test takes the pending request and starts that
		// activity itself.
		IntentForResult request = AppHost.awaitRequest(detail, TopicSettingActivity.class.getName());
		Activity settings = AppHost.start(request.intent);
		TextView delete = (TextView) settings.findViewById(R.id.topic_setting_delete_topic);
		assertEquals("解散专题", delete.getText().toString());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirmcancel_buttonok).performClick();
		// Deletion is asynchronous; settings closes itself only once the server has answered.
		AppHost.waitFor("the deletion", settings::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Delivers the settings result to the topic page, which must then close because its topic
		// is gone.
		AppHost.returnResult(detail, request.intent, settings);
		assertTrue(detail.isFinishing());

		Activity page = AppHost.topicsTab();
		// Waiting for the sibling topic shows the grid has loaded, so the absence checks below
		// cannot pass on an empty grid.
		AppHost.waitFor("my other topic", () -> AppHost.shownTexts(page.findViewById(R.id.grid)).contains(title + "二号"));
		assertFalse(AppHost.shownTexts(page.findViewById(R.id.grid)).contains(title));
		assertFalse(AppHost.shownTexts(page.findViewById(R.id.new_topic_linearlayout)).contains(title));
		AppHost.assertSentOverTls("/subject/deleteSubject.do");
	}
}
