package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A member's topic settings, from the topic page's menu: refusing group-chat invitations, and leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class TopicSettingNormalUserActivityTest {

	@Test
	public void invitationSwitchReadsBack() throws Exception {
		// A fresh account creates the topic and the logged-in user only joins it, so the menu's
		// settings item opens the member's screen and not the creator's.
		String title = "烘焙" + System.nanoTime() % 10000;
		String subjectId = AppHost.publishTopic(AppHost.register(AppHost.newMobile(), "pw123456"), title, "N")
				.getString("subjectId");
		TopicScreens.call(AppHost.loggedInUser("pw123456"), "joinSubject.do", subjectId, "");

		Activity detail = AppHost.openNewTopic(title);
		IntentForResult request = settings(detail);
		Activity settings = AppHost.start(request.intent);
		// A member starts with group-chat invitations on.
		assertEquals(R.drawable.switch_on, image(settings));
		settings.findViewById(R.id.topic_setting_invitation_switch).performClick();
		// The image is checked only after the server's confirming toast, not right after the
		// click.
		AppHost.waitFor("the setting", () -> "群聊邀请设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.switch_off, image(settings));
		// Back and the returned result close the screen, so the page's menu can open settings
		// again; settle lets the pending work finish.
		settings.findViewById(R.id.topic_setting_titlebar).findViewById(R.id.btn_back_titlebar).performClick();
		AppHost.returnResult(detail, request.intent, settings);
		AppHost.settle();

		// A new settings screen reads the switch afresh, so "off" here shows the setting was
		// stored, not merely redrawn.
		assertEquals(R.drawable.switch_off, image(AppHost.start(settings(detail).intent)));
	}

	@Test
	public void memberWhoLeftIsNoLongerListed() throws Exception {
		String title = "吉他" + System.nanoTime() % 10000;
		String subjectId = AppHost.publishTopic(AppHost.register(AppHost.newMobile(), "pw123456"), title, "N")
				.getString("subjectId");
		TopicScreens.call(AppHost.loggedInUser("pw123456"), "joinSubject.do", subjectId, "");

		Activity detail = AppHost.openNewTopic(title);
		Activity settings = AppHost.start(settings(detail).intent);
		settings.findViewById(R.id.topic_setting_quit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.common_dialog_confirmcancel_buttonok).performClick();
		AppHost.waitFor("the leaving", settings::isFinishing);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());

		Activity page = AppHost.topicsTab();
		// Waiting for the new-topic list means the tab has loaded before the grid is checked for
		// the topic's absence.
		AppHost.waitFor("the topic in the new list", () -> AppHost.shownTexts(page.findViewById(R.id.new_topic_linearlayout)).contains(title));
		assertFalse(AppHost.shownTexts(page.findViewById(R.id.grid)).contains(title));
	}

	/** the topic page's menu → settings: the member's settings screen it asks for */
	private static IntentForResult settings(Activity detail) throws Exception {
		TopicScreens.pick(detail, TopicScreens.SETTINGS);
		return AppHost.awaitRequest(detail, TopicSettingNormalUserActivity.class.getName());
	}

	/** the invitation switch's image */
	private static int image(Activity settings) {
		// Compares the drawable resource the image was created from, not its pixels.
		return shadowOf(((ImageView) settings.findViewById(R.id.topic_setting_invitation_switch)).getDrawable()).getCreatedFromResId();
	}
}
