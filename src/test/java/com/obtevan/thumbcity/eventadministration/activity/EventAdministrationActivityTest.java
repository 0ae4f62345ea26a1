package com.obtevan.thumbcity.eventadministration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.wheelview.WheelView;
import com.obtevan.thumbcity.event.activity.MainActivityPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The publisher's administration of an event (EventAdministrationActivity), reached from the event's detail menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class EventAdministrationActivityTest {

	@Test
	public void editingTheTitleAndTheTypeShowsBothInTheDetail() throws Exception {
		JSONObject publisher = AppHost.loggedInUser("pw123456");
		long n = System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEventWithPoster(publisher, "读书会" + n);
		Activity admin = AppHost.openEventAdministration(ids);
		((EditText) admin.findViewById(R.id.ed_name_act)).setText("电影之夜" + n);
		admin.findViewById(R.id.event_type_lly).performClick();
		Dialog types = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) types.findViewById(R.id.userinfo_selectschool_wheelview);
		AppHost.waitFor("the types", () -> wheel.getChildCount() > 0);
		wheel.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		types.findViewById(R.id.event_type_confirm).performClick();
		assertEquals("电影K歌", ((TextView) admin.findViewById(R.id.event_type_edittext)).getText().toString());
		admin.findViewById(R.id.preservation_event_button).performClick();
		AppHost.waitFor("the administration screen to close", admin::isFinishing);

		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the new title and type in the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView())
				.containsAll(java.util.Arrays.asList("电影之夜" + n, "电影K歌")));
	}
}
