package com.obtevan.thumbcity.event.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tomorrow's events (TomorrowActivity), reached from the main page's "分类" button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class TomorrowActivityTest {

	@Test
	public void listsAnEventStartingTomorrowAndNotOneNextMonth() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String tomorrow = "明天早读" + System.nanoTime() % 10000, later = "下月早读" + System.nanoTime() % 10000;
		// Dates are taken from today, so the test holds on any day; LocalDate prints yyyy-MM-dd,
		// which " 10:00:00" completes to the backend's format.
		AppHost.publishEvent(publisher, tomorrow, "1", LocalDate.now().plusDays(1) + " 10:00:00");
		AppHost.publishEvent(publisher, later, "1", LocalDate.now().plusMonths(1) + " 10:00:00");

		Activity page = AppHost.launch();
		page.findViewById(R.id.main_page_types).performClick();
		Activity types = AppHost.next(page);
		types.findViewById(R.id.tomorrowlayout).performClick();
		final Activity list = AppHost.next(types);
		final View rows = list.findViewById(R.id.tomorrowlistview);
		AppHost.waitFor("tomorrow's event listed", () -> AppHost.shownTexts(rows).contains(tomorrow));
		// The event a month ahead must not appear among tomorrow's.
		assertFalse(AppHost.shownTexts(rows).contains(later));
	}
}
