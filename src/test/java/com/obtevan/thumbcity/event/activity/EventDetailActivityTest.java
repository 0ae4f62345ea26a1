package com.obtevan.thumbcity.event.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An event's detail (EventDetailActivity with its simple fragment), opened as an event row opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class EventDetailActivityTest {

	@Test
	public void detailShowsTheEventsTitleAddressAndTime() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String title = "外滩夜跑" + System.nanoTime() % 10000;
		Activity detail = AppHost.openEventDetail(AppHost.publishEvent(publisher, title));
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("徐汇区漕溪北路"));
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("10:00"));
	}

	@Test
	public void participateEnrolsTheUserInTheGridAndInMyEvents() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject ids = AppHost.publishEvent(publisher, "读书会" + System.nanoTime() % 10000);
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the participate button", () -> detail.findViewById(R.id.participate) != null);
		detail.findViewById(R.id.participate).performClick();

		AppHost.waitFor("the user in the enrolled grid", () -> {
			GridView grid = detail.findViewById(R.id.event_detailsimple_enrollpeople_table);
			return grid != null && grid.isShown() && grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
		});
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).contains("已报名"));
		JSONArray joined = AppHost.get("/mobile/ios/bbgo/myPartActivity.do?pageNo=1&userId=" + user.getString("userId")
				+ "&key=" + user.getString("key")).getJSONArray("MyPartList");
		assertEquals(ids.getString("activityId"), joined.getJSONObject(0).getJSONObject("myActivity").getString("activityId"));
	}

	@Test
	public void aSecondEnrolmentWherePurchaseLimitIsOneShowsTheServersRefusal() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject ids = AppHost.publishEvent(publisher, "桌游夜" + System.nanoTime() % 10000);
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the participate button", () -> detail.findViewById(R.id.participate) != null);
		// enrolled meanwhile elsewhere (another device): this detail still offers "participate"
		AppHost.enrol(user, ids.getString("activityId"));
		detail.findViewById(R.id.participate).performClick();
		AppHost.waitFor("the server's refusal", () -> AppHost.dialogTexts().contains("该项目每人限报一张，你已报名"));
	}
}
