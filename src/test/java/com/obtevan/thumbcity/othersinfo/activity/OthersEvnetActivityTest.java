/*
 * Views another user's events from their profile. Through AppHost, one account publishes an event,
 * a second account enrols in it and publishes its own, and the app is logged in as an account from
 * loggedInUser. The second account's profile is opened by its userId. The title bar button and the
 * popup's event entry start OthersEvnetActivity. The test checks that each list shows only its own
 * title, and that the list request went over TLS.
 */
package com.obtevan.thumbcity.othersinfo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The events another user joined and published, from the menu of their profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class OthersEvnetActivityTest {

	@Test
	public void theirJoinedListShowsTheirEnrolmentAndThePublishedListTheirEvent() throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		String joinedTitle = "爵士乐现场" + System.nanoTime() % 10000, publishedTitle = "晨跑小组" + System.nanoTime() % 10000;
		JSONObject joined = AppHost.publishEvent(publisher, joinedTitle);
		JSONObject him = AppHost.register(AppHost.newMobile(), "pw123456");
		AppHost.enrol(him, joined.getString("activityId"));
		AppHost.publishEvent(him, publishedTitle);
		// The app is logged in as this account, not as him, so the profile shown is someone
		// else's.
		AppHost.loggedInUser("pw123456");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersMainActivity.class);
		// The profile screen is handed whose profile to show through the "userId" extra.
		intent.putExtra("userId", him.getString("userId"));
		Activity profile = AppHost.start(intent);
		// The profile counts as loaded once his nickName from the registration shows.
		AppHost.waitFor("their profile", () -> AppHost.shownTexts(profile.getWindow().getDecorView()).contains(him.getString("nickName")));
		profile.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.clickInPopup(R.id.other_user_menu_event);
		Activity events = AppHost.next(profile);
		assertEquals(OthersEvnetActivity.class, events.getClass());
		View root = events.getWindow().getDecorView();
		// Each wait also requires the other list's title to be absent, so a screen showing both
		// lists at once fails.
		AppHost.waitFor("their enrolment in the joined list", () -> AppHost.viewWithText(root, joinedTitle) != null
				&& AppHost.viewWithText(root, publishedTitle) == null);

		events.findViewById(R.id.myevent_imageview).performClick();
		AppHost.waitFor("their event in the published list", () -> AppHost.viewWithText(root, publishedTitle) != null
				&& AppHost.viewWithText(root, joinedTitle) == null);
		AppHost.assertSentOverTls("/bbgo/list.do");
	}
}
