package com.obtevan.thumbcity.event.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main page's home feed: three types a page, the next page when the user asks for more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class HomeFragmentTest {

	@Test
	public void loadMoreShowsTheSecondPage() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String title = "第二页出游" + System.nanoTime() % 10000;
		for (String type : new String[] { "1", "2", "3" }) {
			AppHost.publishEvent(publisher, "首页" + type, type, "2099-01-01 10:00:00");
		}
		AppHost.publishEvent(publisher, title, "4", "2099-01-01 10:00:00");

		final Activity page = AppHost.launch();
		final ListView feed = (ListView) page.findViewById(R.id.mainfgxlistview);
		AppHost.waitFor("the first page", () -> AppHost.shownTexts(feed).contains("首页1"));
		final int firstPage = feed.getCount();
		// the user scrolls to the end and taps "查看更多" under the last row
		feed.setSelection(firstPage - 2);
		feed.getAdapter().getView(firstPage - 1, null, feed).findViewById(R.id.xlistview_footer_content).performClick();
		AppHost.waitFor("the second page", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the feed asks a moment after the tap
			return feed.getCount() > firstPage;
		});
		AppHost.waitFor("the event of the second page shown", () -> {
			for (int row = feed.getCount() - 2; row >= firstPage - 1; row--) {
				feed.setSelection(row);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (AppHost.shownTexts(feed).contains(title)) {
					return true;
				}
			}
			return false;
		});
	}
}
