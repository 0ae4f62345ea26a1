/*
 * Drives the topic settings flow end to end: a logged-in user publishes a topic, opens it, goes
 * through settings to the modify screen, types a new name, picks a poster and saves. The result is
 * checked twice, once against the server's poster field and once by reopening the topic under its
 * new name.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Topic page → settings → the name and poster: the topic page then shows the new name, the topic has the new poster. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ModifiedTopicActivityTest {

	@Test
	public void renamedTopicShowsItsNewNameInTheDetailWithTheNewPoster() throws Exception {
		JSONObject head = AppHost.loggedInUser("pw123456");
		// The suffix keeps titles apart between runs. For example, a nanoTime of 123456789 gives
		// 6789, so the title becomes the fixed word followed by 6789.
		String title = "钓鱼" + System.nanoTime() % 10000;
		String subjectId = AppHost.publishTopic(head, title, "N").getString("subjectId");

		Activity detail = AppHost.openNewTopic(title);
		TopicScreens.pick(detail, TopicScreens.SETTINGS);
		Activity settings = AppHost.start(AppHost.awaitRequest(detail, TopicSettingActivity.class.getName()).intent);
		settings.findViewById(R.id.topic_setting_modify_name).performClick();
		Activity modify = AppHost.next(settings);
		EditText name = (EditText) modify.findViewById(R.id.topic_title);
		// The new name is typed only once the loaded name is showing in the field, so the typed
		// value is the last one written.
		AppHost.waitFor("the topic's name", () -> title.equals(name.getText().toString()));
		name.setText(title + "俱乐部");
		android.widget.GridView posters = (android.widget.GridView) modify.findViewById(R.id.mGridView);
		// More than two children must be laid out before getChildAt(2) below can return a view;
		// that third poster is the one chosen.
		AppHost.waitFor("the poster library", () -> posters.getChildCount() > 2);
		AppHost.assertSentOverTls("/subject/getAllPhotosInSubject.do", "/subject/getSubjectDetail.do");
		posters.performItemClick(posters.getChildAt(2), 2, 2);
		modify.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the change", modify::isFinishing);
		assertEquals("话题修改完成", ShadowToast.getTextOfLatestToast());
		String auth = "userId=" + head.getString("userId") + "&key=" + head.getString("key");
		// Index 2 of the server's photo library must equal the topic's photoPoster, which matches
		// the grid position clicked above.
		assertEquals(AppHost.get("/mobile/subject/getAllPhotosInSubject.do?" + auth).getJSONArray("photos").getString(2),
				AppHost.get("/mobile/subject/getSubjectDetail.do?" + auth + "&subjectId=" + subjectId)
						.getJSONObject("subjectDetail").getString("photoPoster"));

		Activity renamed = AppHost.openNewTopic(title + "俱乐部");
		AppHost.waitFor("the new name", () -> AppHost.shownTexts(renamed.getWindow().getDecorView()).contains(title + "俱乐部"));
	}
}
