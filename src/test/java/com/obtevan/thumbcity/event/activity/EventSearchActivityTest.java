package com.obtevan.thumbcity.event.activity;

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
import org.robolectric.shadows.ShadowDialog;

/** Searching events by keyword: the home centre button's dialog → SearchEventActivity → the results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class EventSearchActivityTest {

	@Test
	public void keywordFindsTheEventByAWordOfItsTitle() throws Exception {
		String word = "桌游" + System.nanoTime() % 100000;
		AppHost.publishEvent(AppHost.register(AppHost.newMobile(), "pw123456"), "周五" + word + "之夜", "5",
				"2099-01-01 19:00:00");
		final Activity results = search(word);
		AppHost.waitFor("the event found", () -> AppHost.shownTexts(results.getWindow().getDecorView())
				.contains("周五" + word + "之夜"));
	}

	@Test
	public void searchWithNoMatchShowsNoData() throws Exception {
		final Activity results = search("无此活动" + System.nanoTime());
		AppHost.waitFor("the no-data state", () -> results.findViewById(R.id.no_data).isShown());
	}

	/** Types the keyword into the search screen reached from the main page, and presses search. */
	private static Activity search(String keyword) throws Exception {
		Activity page = AppHost.launch();
		page.findViewById(R.id.event_zhong_jian).performClick();
		AppHost.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.sousuo_event).performClick();
		Activity search = AppHost.next(page);
		((EditText) search.findViewById(R.id.topic_search_keyword)).setText(keyword);
		search.findViewById(R.id.topic_search_searchbutton).performClick();
		return AppHost.next(search);
	}
}
