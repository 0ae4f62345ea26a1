/*
 * Checks the user's own event lists. Through AppHost, another account publishes an event that the
 * logged-in user enrols in, and the user publishes an event too. The test then opens
 * MyEventActivity from the home page's centre button dialog. The joined list comes first, and a
 * tap on its row must open EventDetailActivity with the title. myevent_imageview then switches to
 * the published list, whose row opens its own detail. clickRow finds a row by its title text.
 */
package com.obtevan.thumbcity.myevent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.event.activity.MainActivityPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** My events (joined and published), reached from the home centre button's dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class MyEventActivityTest {

	@Test
	public void myJoinedAndMyPublishedListsHoldMyEnrolmentAndMyEventAndARowOpensTheDetail() throws Exception {
		JSONObject other = AppHost.register(AppHost.newMobile(), "pw123456");
		// The nanoTime suffixes keep both titles unique across runs, so a stale row from an
		// earlier run can't satisfy the waits.
		String joinedTitle = "陶艺体验" + System.nanoTime() % 10000, publishedTitle = "周末野餐" + System.nanoTime() % 10000;
		JSONObject joined = AppHost.publishEvent(other, joinedTitle);
		JSONObject me = AppHost.loggedInUser("pw123456");
		AppHost.enrol(me, joined.getString("activityId"));
		AppHost.publishEvent(me, publishedTitle);

		Activity page = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivityPage.class));
		page.findViewById(R.id.event_zhong_jian).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.my_event_rl).performClick();
		// AppHost.next gives the activity the page started; it must be MyEventActivity.
		Activity mine = AppHost.next(page);
		assertEquals(MyEventActivity.class, mine.getClass());
		View root = mine.getWindow().getDecorView();
		AppHost.waitFor("my enrolment in the joined list", () -> AppHost.viewWithText(root, joinedTitle) != null);
		AppHost.assertSentOverTls("/bbgo/myPartActivity.do");
		clickRow(root, joinedTitle);
		Activity detail = AppHost.next(mine);
		assertEquals(EventDetailActivity.class, detail.getClass());
		AppHost.waitFor("the joined event's detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(joinedTitle));

		// mine is still live under the detail page, and its toggle switches the list shown.
		mine.findViewById(R.id.myevent_imageview).performClick();
		// The joined title must also vanish, so a list showing both events fails.
		AppHost.waitFor("my event in the published list", () -> AppHost.viewWithText(root, publishedTitle) != null
				&& AppHost.viewWithText(root, joinedTitle) == null);
		clickRow(root, publishedTitle);
		Activity published = AppHost.next(mine);
		AppHost.waitFor("the published event's detail", () -> AppHost.shownTexts(published.getWindow().getDecorView()).contains(publishedTitle));
	}

	/** Taps the poster area of the list row that shows this title. */
	private static void clickRow(View root, String title) {
		// Walks up from the title's text view through its parents until an ancestor holds
		// imageview_event_rel, which marks the row, then taps that poster view.
		for (View v = AppHost.viewWithText(root, title); v != null; v = (View) v.getParent()) {
			if (v.findViewById(R.id.imageview_event_rel) != null) {
				v.findViewById(R.id.imageview_event_rel).performClick();
				return;
			}
		}
		// Reached when no ancestor of the title holds a poster view, including when no view shows
		// the title at all.
		throw new AssertionError("no row for " + title);
	}
}
