/*
 * Tests the home feed in the main page's list, which pages by event type. Four events of types "1"
 * to "4" push the fourth type onto a second page, loaded through the footer. The other tests check
 * that a logged-in user's feed request goes over TLS, and that a type's header shows its name and
 * opens PartyActivity for that type. The version check is driven by setting the backend's version
 * info before launch and restoring it in a finally block.
 */
package com.obtevan.thumbcity.event.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.TestVersionDialog;
import com.obtevan.thumbcity.event.activity.PartyActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main page's home feed: three types a page, the next page when the user asks for more, a logged-in user's feed over TLS, each type's header; the version check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class HomeFragmentTest {

	@Test
	public void loadMoreShowsTheSecondPage() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String title = "第二页出游" + System.nanoTime() % 10000;
		// Types 1 to 3 fill the first page, since the feed shows three types a page, so the type
		// "4" event can only be on the second page.
		for (String type : new String[] { "1", "2", "3" }) {
			AppHost.publishEvent(publisher, "首页" + type, type, "2099-01-01 10:00:00");
		}
		AppHost.publishEvent(publisher, title, "4", "2099-01-01 10:00:00");

		final Activity page = AppHost.launch();
		final ListView feed = (ListView) page.findViewById(R.id.mainfgxlistview);
		AppHost.waitFor("the first page", () -> AppHost.shownTexts(feed).contains("首页1"));
		// The count is read after the first page has loaded and is the point after which new rows
		// must appear.
		final int firstPage = feed.getCount();
		// the user scrolls to the end and taps "查看更多" under the last row
		feed.setSelection(firstPage - 2);
		// The last position's view holds the footer, the same control a user taps to load more.
		feed.getAdapter().getView(firstPage - 1, null, feed).findViewById(R.id.xlistview_footer_content).performClick();
		AppHost.waitFor("the second page", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the feed asks a moment after the tap
			return feed.getCount() > firstPage;
		});
		AppHost.waitFor("the event of the second page shown", () -> {
			// Only rows in view are built, so the loop scrolls from the last content row back to
			// the first page's end and idles 20 ms before each check.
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

	@Test
	public void aLoggedInUsersFeedComesOverTls() throws Exception {
		String title = "夜跑" + System.nanoTime() % 10000;
		AppHost.publishEvent(AppHost.loggedInUser("pw123456"), title, "1", "2099-01-01 10:00:00");

		ListView feed = (ListView) AppHost.launch().findViewById(R.id.mainfgxlistview);
		AppHost.waitFor("the event's card", () -> AppHost.viewWithText(feed, title) != null);
		AppHost.assertSentOverTls("/bbgo/homePage.do");
	}

	@Test
	public void sectionHeaderShowsItsTypeAndOpensThatTypesList() throws Exception {
		String title = "晨读" + System.nanoTime() % 10000;
		AppHost.publishEvent(AppHost.register(AppHost.newMobile(), "pw123456"), title, "1", "2099-01-01 10:00:00");

		Activity page = AppHost.launch();
		ListView feed = (ListView) page.findViewById(R.id.mainfgxlistview);
		AppHost.waitFor("the event's card", () -> AppHost.viewWithText(feed, title) != null);
		// rowWithText gives the feed row holding the title; its header is the type bar above the
		// event.
		View header = AppHost.rowWithText(feed, title).findViewById(R.id.event_title_rel);
		assertTrue(header.isShown());
		// The test expects type "1" to be shown as 自习上课.
		assertEquals("自习上课", ((TextView) header.findViewById(R.id.event_type_name)).getText().toString());
		header.performClick();
		Activity party = AppHost.next(page);
		assertEquals(PartyActivity.class, party.getClass());
		AppHost.waitFor("the type's events", () -> AppHost.shownTexts(party.findViewById(R.id.partylistview)).contains(title));
	}

	@Test
	public void newerVersionShowsTheDialogWhoseUpdateOpensTheDownloadPage() throws Exception {
		// The backend is told to report 2.1.0 with an Android update that is not forced; the
		// finally block sets 2.0.4 with no update, so later launches show no dialog.
		AppHost.get("/stub/version?version=2.1.0&androidUpdate=Y&forceUpdate=N");
		try {
			Activity page = AppHost.launch();
			AppHost.waitFor("the version dialog", () -> ShadowDialog.getLatestDialog() instanceof TestVersionDialog);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("发现新本版2.1.0", ((TextView) dialog.findViewById(R.id.common_dialog_confirmcancel_title)).getText().toString());
			// The confirm button should start an ACTION_VIEW intent, which is how the download
			// page opens.
			dialog.findViewById(R.id.common_dialog_confirmcancel_buttonok).performClick();
			assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
		} finally {
			AppHost.get("/stub/version?version=2.0.4&androidUpdate=N&forceUpdate=N");
		}
	}
}
