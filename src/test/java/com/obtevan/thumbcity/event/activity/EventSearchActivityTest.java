/*
 * Drives event search from the main page: searchScreen opens the centre button's dialog and its
 * search entry, and search types a keyword and presses search, each returning the activity started
 * next. Tests publish events whose titles carry a nanoTime suffix, then check the results by
 * keyword, by hot word across two pages, and by label. Titles are read from the list adapter's
 * MyEventactivity items.
 */
package com.obtevan.thumbcity.event.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.bean.MyEventactivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Searching events by keyword, hot word or label: the home centre button's dialog → SearchEventActivity → the results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class EventSearchActivityTest {

	@Test
	public void keywordFindsTheEventByAWordOfItsTitle() throws Exception {
		// The nanoTime suffix makes the word unlikely to match events from earlier runs.
		String word = "桌游" + System.nanoTime() % 100000;
		AppHost.publishEvent(AppHost.register(AppHost.newMobile(), "pw123456"), "周五" + word + "之夜", "5",
				"2099-01-01 19:00:00");
		final Activity results = search(word);
		AppHost.waitFor("the event found", () -> AppHost.shownTexts(results.getWindow().getDecorView())
				.contains("周五" + word + "之夜"));
	}

	@Test
	public void searchWithNoMatchShowsNoData() throws Exception {
		// Appending the full nanoTime gives a keyword that no published title is expected to
		// contain.
		final Activity results = search("无此活动" + System.nanoTime());
		AppHost.waitFor("the no-data state", () -> results.findViewById(R.id.no_data).isShown());
	}

	@Test
	public void hotWordsSecondPageHoldsOnlyMatchingEvents() throws Exception {
		String word = "灯会" + System.nanoTime() % 100000;
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		// Twelve events exceed a first page of ten, so the second page must add two.
		for (int i = 1; i <= 12; i++) {
			AppHost.publishEvent(publisher, "元宵" + word + "第" + i + "场", "7", "2099-01-01 19:00:00");
		}
		// others search the word until it is among the hot words offered
		for (int i = 0; i < 100 && !AppHost.get("/mobile/ios/bbgo/activeHotWord.do").toString().contains(word); i++) {
			// Each findActivity.do search counts toward the hot words; the loop stops once
			// activeHotWord.do lists the word, or after 100 searches.
			AppHost.get("/mobile/ios/bbgo/findActivity.do?pageNo=1&text=" + AppHost.enc(word));
		}
		Activity search = searchScreen();
		View hotWords = search.findViewById(R.id.topic_search_interstingtag);
		AppHost.waitFor("the hot word", () -> AppHost.viewWithText(hotWords, word) != null);
		AppHost.viewWithText(hotWords, word).performClick();
		ListView list = (ListView) AppHost.next(search).findViewById(R.id.event_search_listview);
		AppHost.waitFor("the first page", () -> titles(list).size() == 10);
		// Clicking the footer asks for the next page; the idleFor below lets the delayed request
		// go out.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60)); // the list asks for the page 50 ms later
		AppHost.waitFor("the second page", () -> titles(list).size() > 10);
		for (String title : titles(list)) {
			// Every row on both pages must contain the word, so the hot word matched by its text
			// and did not return unrelated events.
			assertTrue(title, title.contains(word));
		}
		// The first page's 10 plus the 2 remaining events.
		assertEquals(12, titles(list).size());
	}

	@Test
	public void labelFromTheCloudListsItsEventsAndTheRowShowsIt() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String labelled = "手工课" + System.nanoTime() % 100000, plain = "手工展" + System.nanoTime() % 100000;
		JSONObject ids = AppHost.publishEvent(publisher, labelled, "7", "2099-01-01 19:00:00");
		AppHost.publishEvent(publisher, plain, "7", "2099-01-01 19:00:00");
		// Attaches the label 亲子 to the first event only, so the plain event must stay out of the
		// results.
		AppHost.get("/stub/label?activityId=" + ids.getString("activityId") + "&label=" + AppHost.enc("亲子"));

		Activity search = searchScreen();
		View labels = search.findViewById(R.id.topic_search_historytag);
		AppHost.waitFor("the label", () -> AppHost.viewWithText(labels, "亲子") != null);
		AppHost.viewWithText(labels, "亲子").performClick();
		ListView list = (ListView) AppHost.next(search).findViewById(R.id.event_search_listview);
		AppHost.waitFor("the labelled event", () -> AppHost.viewWithText(list, labelled) != null);
		assertFalse(titles(list).contains(plain));
		// The label text must also show in the labelled event's own row.
		assertTrue(AppHost.shownTexts(AppHost.rowWithText(list, labelled)).contains("亲子"));
	}

	/**
	 * Reads titles from the adapter rather than from the views, so rows not laid out still count;
	 * items that are not MyEventactivity are skipped, and a null adapter gives an empty list.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof MyEventactivity) {
				titles.add(((MyEventactivity) a.getItem(i)).activityTitle);
			}
		}
		return titles;
	}

	/** The search screen, reached from the main page's centre button and its dialog. */
	private static Activity searchScreen() throws Exception {
		Activity page = AppHost.launch();
		page.findViewById(R.id.event_zhong_jian).performClick();
		AppHost.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.sousuo_event).performClick();
		return AppHost.next(page);
	}

	/** Types the keyword into the search screen reached from the main page, and presses search. */
	private static Activity search(String keyword) throws Exception {
		Activity search = searchScreen();
		((EditText) search.findViewById(R.id.topic_search_keyword)).setText(keyword);
		search.findViewById(R.id.topic_search_searchbutton).performClick();
		return AppHost.next(search);
	}
}
