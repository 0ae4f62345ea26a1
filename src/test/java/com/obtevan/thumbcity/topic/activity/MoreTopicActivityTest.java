package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.bean.Topics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Topics tab → the new strip's "more" tile: the newest topics ten a page, the next page on "more". */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class MoreTopicActivityTest {

	@Test
	public void newTopicsComeTenAPage() throws Exception {
		// Eleven topics from a fresh account fill one page of ten and start a second.
		JSONObject user = AppHost.register(AppHost.newMobile(), "pw123456");
		String prefix = "旧书交换" + System.nanoTime() % 10000 + "-";
		for (int i = 1; i <= 11; i++) {
			AppHost.publishTopic(user, prefix + i, "N");
		}

		Activity page = AppHost.topicsTab();
		ViewGroup strip = (ViewGroup) page.findViewById(R.id.new_topic_linearlayout);
		// The strip's last tile is "more".
		strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.new_topic_item_image).performClick();
		Activity more = AppHost.start(shadowOf(page).getNextStartedActivity());
		assertEquals("最新话题", ((android.widget.TextView) more.findViewById(R.id.tv_title_titlebar)).getText().toString());
		ListView list = (ListView) more.findViewById(R.id.more_topic_listview);
		AppHost.waitFor("the first page", () -> names(list).size() == 10);
		// Newest first: topic 11 leads the list, and topic 1 falls to the second page.
		assertEquals(prefix + 11, names(list).get(0));
		assertFalse(names(list).contains(prefix + 1));

		list.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list asks for the page 50 ms later
		AppHost.waitFor("the second page", () -> names(list).size() > 10);
		// Topic 1 opens the second page, at index 10.
		assertEquals(prefix + 1, names(list).get(10));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// A missing adapter gives an empty list, and only Topics items are counted.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Topics) {
				names.add(((Topics) list.getAdapter().getItem(i)).subjectName);
			}
		}
		return names;
	}
}
