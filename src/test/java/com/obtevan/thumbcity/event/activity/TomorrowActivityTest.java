/*
 * Tests TomorrowActivity, reached through the main page's types screen and its tomorrow entry. One
 * test publishes events for tomorrow and for a month later, and checks that only the first is
 * listed. The other publishes eleven events for tomorrow and pages through them with the list
 * footer until the "没有更多了" toast appears. It then pulls to refresh and expects the count to fall
 * back to the first page's size.
 */
package com.obtevan.thumbcity.event.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tomorrow's events (TomorrowActivity), reached from the main page's "分类" button; its pages and its refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class TomorrowActivityTest {

	@Test
	public void listsAnEventStartingTomorrowAndNotOneNextMonth() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String tomorrow = "明天早读" + System.nanoTime() % 10000, later = "下月早读" + System.nanoTime() % 10000;
		// LocalDate prints as ISO year-month-day, so adding a time gives the "date time" form that
		// publishEvent takes.
		AppHost.publishEvent(publisher, tomorrow, "1", LocalDate.now().plusDays(1) + " 10:00:00");
		AppHost.publishEvent(publisher, later, "1", LocalDate.now().plusMonths(1) + " 10:00:00");

		final View rows = openTomorrow().findViewById(R.id.tomorrowlistview);
		AppHost.waitFor("tomorrow's event listed", () -> AppHost.shownTexts(rows).contains(tomorrow));
		assertFalse(AppHost.shownTexts(rows).contains(later));
	}

	@Test
	public void pullingDownAfterTheLastPageLoadsTheFirstPageAgain() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		// Eleven events for the same day, so that more than ten items can fill the first page the
		// wait below asks for.
		for (int i = 0; i < 11; i++) {
			AppHost.publishEvent(publisher, "明天夜读" + i, "1", LocalDate.now().plusDays(1) + " 20:00:00");
		}
		ListView rows = (ListView) openTomorrow().findViewById(R.id.tomorrowlistview);
		AppHost.waitFor("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 10);
		// The first page's count is kept to compare with after the refresh.
		int firstPage = rows.getAdapter().getCount();
		while (!"没有更多了".equals(ShadowToast.getTextOfLatestToast())) { // the user taps "more" until the last page
			int shown = rows.getAdapter().getCount();
			// The footer belongs to the view at the last adapter position; tapping its content
			// asks for the next page.
			rows.getAdapter().getView(shown - 1, null, rows).findViewById(R.id.xlistview_footer_content).performClick();
			AppHost.waitFor("the next page", () -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list asks a moment after the tap
				// The wait ends either when rows were added or when the toast says there are no
				// more, which also ends the outer loop.
				return rows.getAdapter().getCount() > shown || "没有更多了".equals(ShadowToast.getTextOfLatestToast());
			});
		}
		// A refresh must replace the list with the first page, not add to it, so the count has to
		// equal firstPage again.
		AppHost.pullToRefresh(rows);
		AppHost.waitFor("the first page again", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return rows.getAdapter().getCount() == firstPage;
		});
	}

	/** The main page's "分类" → "明天": tomorrow's list. */
	private static Activity openTomorrow() throws Exception {
		Activity page = AppHost.launch();
		page.findViewById(R.id.main_page_types).performClick();
		Activity types = AppHost.next(page);
		types.findViewById(R.id.tomorrowlayout).performClick();
		return AppHost.next(types);
	}
}
