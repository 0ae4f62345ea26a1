package com.obtevan.thumbcity.topic.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Topics tab's my-topics grid: a topic with a post by someone else has a bubble until it is opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class TopicMainFragmentTest {

	@Test
	public void newPostByAnotherMemberShowsABubbleUntilTheTopicIsOpened() throws Exception {
		JSONObject me = AppHost.loggedInUser("pw123456");
		String title = "跑步打卡" + System.nanoTime() % 10000;
		// The topic is mine and another member posts in it, so the bubble is for someone else's
		// post.
		String subjectId = AppHost.publishTopic(me, title, "N").getString("subjectId");
		JSONObject other = AppHost.register(AppHost.newMobile(), "pw123456");
		String auth = "userId=" + other.getString("userId") + "&key=" + other.getString("key");
		AppHost.get("/mobile/subject/joinSubject.do?" + auth + "&subjectId=" + subjectId);
		AppHost.publishPost(other, subjectId, "今天跑了五公里");

		Activity page = AppHost.topicsTab();
		GridView grid = (GridView) page.findViewById(R.id.grid);
		// Both the title and the bubble are awaited on child 0, which is taken to be this topic.
		AppHost.waitFor("the bubble on my topic", () -> AppHost.shownTexts(grid).contains(title)
				&& grid.getChildAt(0).findViewById(R.id.topic_prompt_reply).getVisibility() == View.VISIBLE);
		// Opening the topic hides the bubble at once, before any server answer.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.topic_prompt_reply).getVisibility());
		String mine = "userId=" + me.getString("userId") + "&key=" + me.getString("key");
		// The server marks it read too: haveReply turns "N" on the first of my topics, which is
		// taken to be this one.
		AppHost.waitFor("the topic marked read", () -> AppHost.get("/mobile/subject/myPartSubject.do?" + mine)
				.getJSONArray("myPartSubject").getJSONObject(0).getString("haveReply").equals("N"));
	}
}
