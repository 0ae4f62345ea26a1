/*
 * Publishes one event with a nanoTime-suffixed title before the tests, then launches the app to
 * check that the home feed shows it and that each bottom tab shows its own view while hiding the
 * previous one. A second test recreates the main page and counts the visible HomeFragments.
 */
package com.obtevan.thumbcity.event.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.fragment.HomeFragment;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The program's start: the manifest's launcher leads to the main page, whose home feed shows the
 * events the backend has, and whose bottom menu switches between the four tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class MainActivityPageTest {

	private static final String TITLE = "外滩夜跑" + System.nanoTime() % 10000;

	@BeforeClass
	public static void publishedEvent() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		AppHost.publishEvent(publisher, TITLE);
	}

	@Test
	public void launcherOpensTheMainPageWithTheFeedAndFourTabs() throws Exception {
		final Activity page = AppHost.launch();
		assertEquals(MainActivityPage.class, page.getClass());
		// By the time the main page is up, the launch path must have set IndexActivity.sd to a
		// non-empty string.
		assertTrue(IndexActivity.sd.length() > 0);

		AppHost.waitFor("the published event in the home feed",
				() -> AppHost.shownTexts(page.getWindow().getDecorView()).contains(TITLE));

		page.findViewById(R.id.main_page_tab_topic).performClick();
		// Each wait checks both that the new tab's view is shown and that the previous tab's view
		// is hidden, so a tab that only overlays the last one fails.
		AppHost.waitFor("the topics tab", () -> page.findViewById(R.id.grid).isShown()
				&& !page.findViewById(R.id.mainfgxlistview).isShown());
		page.findViewById(R.id.main_page_tab_msg).performClick();
		AppHost.waitFor("the messages tab", () -> page.findViewById(R.id.event_main_msgcenter_titlebar).isShown()
				&& !page.findViewById(R.id.grid).isShown());
		page.findViewById(R.id.main_page_tab_more).performClick();
		AppHost.waitFor("the more tab", () -> page.findViewById(R.id.more_help).isShown()
				&& !page.findViewById(R.id.event_main_msgcenter_titlebar).isShown());
		page.findViewById(R.id.main_page_tab_home).performClick();
		AppHost.waitFor("the home tab again", () -> page.findViewById(R.id.mainfgxlistview).isShown());
	}

	@Test
	public void aRecreatedMainPageShowsOneHomeFeed() throws Exception {
		AppHost.launch();
		// A separate MainActivityPage built by the controller; recreate replaces it with a new
		// instance made from its saved state, where the fragments added earlier come back.
		ActivityController<MainActivityPage> controller = Robolectric.buildActivity(MainActivityPage.class).setup();
		controller.recreate();
		AppHost.settle();
		int shown = 0;
		for (Fragment tab : controller.get().getFragmentManager().getFragments()) {
			// Exactly one visible HomeFragment must remain; a fresh one added on top of the
			// restored one would make the count 2.
			shown += tab instanceof HomeFragment && !tab.isHidden() ? 1 : 0;
		}
		assertEquals(1, shown);
	}
}
