package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A topic's page, opened from the Topics tab: its name and the events published in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class TopicDetailActivityTest {

	@Test
	public void myTopicOpensWithItsEvent() throws Exception {
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		String title = "周末骑行" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(user, title, "N");
		AppHost.publishEvent(user, title + "：环湖", topic.getString("subjectId"));
		AppHost.logIn(user, mobile, "pw123456");

		Activity page = AppHost.topicsTab();
		GridView grid = (GridView) page.findViewById(R.id.grid);
		AppHost.waitFor("my topic in the grid", () -> AppHost.shownTexts(grid).contains(title));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());

		Activity detail = AppHost.start(open);
		AppHost.waitFor("the topic's name and its event", () -> AppHost.shownTexts(detail.getWindow().getDecorView())
				.containsAll(java.util.Arrays.asList(title, title + "：环湖")));
	}
}
