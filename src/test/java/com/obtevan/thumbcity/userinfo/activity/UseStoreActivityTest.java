package com.obtevan.thumbcity.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.activity.MainActivityPage;
import com.obtevan.thumbcity.event.jsonbean.Rows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** More → collections: the events the user collected, page after page (and not the ones joined). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class UseStoreActivityTest {

	/** the collected events are of type 7 (其他), whose home feed section comes last: they crowd no other test's feed */
	private static final String START = "2099-01-01 10:00:00";

	@Test
	public void collectedEventsShowPastTheFirstPage() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject me = AppHost.loggedInUser("pw123456");
		// An event that is only enrolled in must not be listed; the final check compares the whole
		// list.
		assertEquals("1", AppHost.enrol(me, AppHost.publishEvent(publisher, "只报名不收藏").getString("activityId"))
				.getString("status"));
		List<String> collected = new ArrayList<String>();
		// Eleven collected events are one more than the first page's 10, so the last shows only
		// after paging.
		for (int i = 1; i <= 11; i++) {
			JSONObject ids = AppHost.publishEvent(publisher, "收藏活动" + i, "7", START);
			AppHost.get("/mobile/ios/bbgo/activityCollect.do?userId=" + me.getString("userId") + "&key="
					+ me.getString("key") + "&contentId=" + ids.getString("contentId"));
			// Added at the front, so the expected order is newest first: 收藏活动11 down to 收藏活动1.
			collected.add(0, "收藏活动" + i);
		}

		Activity page = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivityPage.class));
		page.findViewById(R.id.main_page_tab_more).performClick();
		AppHost.waitFor("the more tab", () -> page.findViewById(R.id.more_store) != null);
		page.findViewById(R.id.more_store).performClick();
		Activity store = AppHost.start(shadowOf(page).getNextStartedActivity());
		assertEquals(UseStoreActivity.class, store.getClass());
		ListView list = (ListView) store.findViewById(R.id.myjoin_fragment_listview);
		AppHost.waitFor("the first page", () -> titles(list).size() == 10);
		// The footer's click asks for the next page.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list asks for the page 50 ms later
		AppHost.waitFor("the second page", () -> titles(list).size() > 10);
		assertEquals(collected, titles(list));
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Before the list has an adapter this gives an empty list; items that are not Rows are
		// skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Rows) {
				titles.add(((Rows) a.getItem(i)).activityTitle);
			}
		}
		return titles;
	}
}
