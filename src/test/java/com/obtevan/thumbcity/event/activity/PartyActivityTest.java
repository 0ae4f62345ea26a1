/*
 * Tests PartyActivity, the list of one event type. One test reaches it from the main page's types
 * screen and checks that a tile lists only its own type's events. The others reach it from the
 * main page's type dialog and check a row's star. Events get a type code and a start time when
 * published, and the tests use the tile or dialog names they expect for those codes. Collecting is
 * checked on the backend through list.do with isStore=true, and the lit star is checked by
 * comparing drawables.
 */
package com.obtevan.thumbcity.event.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The events of one type (PartyActivity), reached from the main page, and collecting from its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class PartyActivityTest {

	@Test
	public void typeTileListsOnlyEventsOfThatType() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		// Two titles with their own suffixes, one published for each of two types.
		String travel = "出游" + System.nanoTime() % 10000, study = "自习" + System.nanoTime() % 10000;
		// The type code here is "4", whose tile the test expects to be named 携手出游; the study event
		// is type "1".
		AppHost.publishEvent(publisher, travel, "4", "2099-01-01 10:00:00");
		AppHost.publishEvent(publisher, study, "1", "2099-01-01 10:00:00");

		Activity page = AppHost.launch();
		page.findViewById(R.id.main_page_types).performClick();
		// AppHost.next gives the activity started by the click on the previous page, here the
		// types screen.
		final Activity types = AppHost.next(page);
		AppHost.waitFor("the type tiles", () -> AppHost.shownTexts(types.getWindow().getDecorView()).contains("携手出游"));
		AppHost.clickText(types.getWindow().getDecorView(), "携手出游");
		final Activity party = AppHost.next(types);
		final View list = party.findViewById(R.id.partylistview);
		AppHost.waitFor("the travel event listed", () -> AppHost.shownTexts(list).contains(travel));
		assertEquals("携手出游", ((android.widget.TextView) party.findViewById(R.id.tv_title_titlebar)).getText().toString());
		// The type "1" event must not appear in the type "4" list.
		assertFalse(AppHost.shownTexts(list).contains(study));
	}

	@Test
	public void starOnARowCollectsAndUncollects() throws Exception {
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		String title = "聚餐" + System.nanoTime() % 10000;
		// Type "2" is the type that starOfRow opens through 胡吃海喝; the user collects its own event.
		JSONObject ids = AppHost.publishEvent(user, title, "2", "2099-01-01 10:00:00");
		AppHost.logIn(mobile, "pw123456");
		// isStore=true asks list.do for the user's favourites, page 1.
		String favourites = "/mobile/ios/bbgo/list.do?pageNo=1&isStore=true&userId=" + user.getString("userId") + "&key="
				+ user.getString("key");

		ImageView star = starOfRow(title);
		star.performClick();
		// Collecting is confirmed when the event's contentId appears anywhere in the favourites
		// response.
		AppHost.waitFor("the event in the favourites", () -> AppHost.get(favourites).toString().contains(ids.getString("contentId")));
		star.performClick();
		// The user is new, so an empty rows array means the second click removed this event from
		// the favourites.
		AppHost.waitFor("the event out of the favourites", () -> AppHost.get(favourites).getJSONArray("rows").length() == 0);
		// Each listed path must have been requested over TLS during the test.
		AppHost.assertSentOverTls("/bbgo/list.do", "/bbgo/activeTypes.do", "/bbgo/activityCollect.do", "/bbgo/cancelCollect.do");
	}

	@Test
	public void anEventTheUserCollectedShowsALitStar() throws Exception {
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		String title = "烧烤" + System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEvent(user, title, "2", "2099-01-01 10:00:00");
		// The event is collected through the backend before logging in, so the list loads with the
		// star already lit.
		AppHost.get("/mobile/ios/bbgo/activityCollect.do?userId=" + user.getString("userId") + "&key=" + user.getString("key")
				+ "&contentId=" + ids.getString("contentId"));
		AppHost.logIn(mobile, "pw123456");

		ImageView star = starOfRow(title);
		// Comparing constant states tells whether both drawables come from the same resource,
		// since the drawable objects themselves differ.
		assertEquals(star.getContext().getDrawable(R.drawable.start_yellow).getConstantState(), star.getDrawable().getConstantState());
	}

	/** the star of the event's row in the list of 胡吃海喝, opened from the main page's type dialog */
	private static ImageView starOfRow(String title) throws Exception {
		Activity page = AppHost.launch();
		page.findViewById(R.id.event_zhong_jian).performClick();
		AppHost.waitFor("the types in the dialog", () -> AppHost.dialogTexts().contains("胡吃海喝"));
		AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "胡吃海喝");
		Activity party = AppHost.next(page);
		View list = party.findViewById(R.id.partylistview);
		AppHost.waitFor("the event listed", () -> AppHost.shownTexts(list).contains(title));
		View row = AppHost.viewWithText(list, title);
		// Walks up from the title's text view to the first ancestor whose subtree holds the star,
		// which is the row.
		while (row.findViewById(R.id.partyimgtag) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.partyimgtag);
	}
}
