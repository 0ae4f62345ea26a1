package com.obtevan.thumbcity.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.view.wheelview.WheelView;
import com.obtevan.thumbcity.event.activity.MainActivityPage;
import com.obtevan.thumbcity.login.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Settings, opened from the profile page's title bar: school, info, tags, password, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class UserMainActivityTest {

	@Test
	public void schoolChosenIsShownInSettings() throws Exception {
		JSONObject me = AppHost.loggedInUser("pw123456");
		String school = AppHost.get("/mobile/ios/bbgo/activeSchool.do?userId=" + me.getString("userId") + "&key="
				+ me.getString("key")).getJSONArray("activeSchool").getJSONObject(2).getString("paramValue");
		Activity settings = openSettings();
		settings.findViewById(R.id.more_store).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.userinfo_selectschool_wheelview);
		AppHost.waitFor("the schools", () -> wheel.getChildCount() > 2);
		wheel.setSelection(2, true);
		shadowOf(Looper.getMainLooper()).idle(); // the wheel reports the selection
		dialog.findViewById(R.id.userinfo_selectschool_confirm).performClick();
		TextView shown = (TextView) settings.findViewById(R.id.userinfo_mainpage_school);
		AppHost.waitFor("the school in settings", () -> !dialog.isShowing() && shown.getText().toString().equals(school));
	}

	@Test
	public void infoAndTagsEditedFromSettingsAreReadBack() throws Exception {
		AppHost.loggedInUser("pw123456");
		Activity settings = openSettings();
		settings.findViewById(R.id.more_myinfo).performClick();
		Activity baseInfo = AppHost.start(shadowOf(settings).getNextStartedActivity());
		EditText nickName = (EditText) baseInfo.findViewById(R.id.userinfo_baseinfo_nickname_et);
		AppHost.waitFor("the stored info", () -> nickName.getText().length() > 0);
		nickName.setText("山间清风");
		((EditText) baseInfo.findViewById(R.id.userinfo_baseinfo_qname_et)).setText("今天也要加油");
		baseInfo.findViewById(R.id.woman_selected).performClick();
		baseInfo.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the info page to close", baseInfo::isFinishing);

		settings.findViewById(R.id.more_imglib).performClick();
		Activity tags = AppHost.start(shadowOf(settings).getNextStartedActivity());
		ViewGroup tagRows = (ViewGroup) tags.findViewById(R.id.userinfo_tag_tagcontainer);
		AppHost.waitFor("the offered tags", () -> tagRows.getChildCount() > 0);
		TextView tag = (TextView) ((ViewGroup) tagRows.getChildAt(0)).getChildAt(1);
		tag.performClick();
		tags.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the tag page to close", tags::isFinishing);

		Activity profile = AppHost.openMyProfile();
		AppHost.waitFor("the new info on the profile page", () -> AppHost.shownTexts(profile.getWindow().getDecorView())
				.containsAll(java.util.Arrays.asList("山间清风", "今天也要加油", tag.getText().toString())));
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneIsRefused() throws Exception {
		JSONObject me = AppHost.loggedInUser("pw123456");
		Activity settings = openSettings();
		settings.findViewById(R.id.more_help).performClick();
		Activity change = AppHost.start(shadowOf(settings).getNextStartedActivity());
		((EditText) change.findViewById(R.id.userinfo_changepassword_oldpsw)).setText("pw123456");
		((EditText) change.findViewById(R.id.userinfo_changepassword_newpsw)).setText("new654321");
		((EditText) change.findViewById(R.id.userinfo_changepassword_ensurepsw)).setText("new654321");
		change.findViewById(R.id.userinfo_changepassword_save).performClick();
		AppHost.waitFor("the password page to close", change::isFinishing);
		String key = ApplicationSys.userInforManager.getKey();
		assertFalse(key.equals(me.getString("key")));
		assertEquals("1", AppHost.get("/mobile/ios/user/iosmyInfo.do?userId=" + me.getString("userId") + "&key=" + key)
				.getString("status"));

		logOut(settings);
		Activity old = AppHost.pressLogin(me.getString("mobile"), "pw123456");
		AppHost.waitFor("the refusal", () -> AppHost.dialogTexts().contains("手机号或密码错误"));
		assertFalse(old.isFinishing());
		Activity login = AppHost.pressLogin(me.getString("mobile"), "new654321");
		AppHost.waitFor("the login with the new password", login::isFinishing);
		AppHost.waitFor("the XMPP login with the new password", () -> ApplicationSys.msgServer.isAuthenticated());
	}

	@Test
	public void logOutReturnsToTheLoggedOutMainPage() throws Exception {
		AppHost.loggedInUser("pw123456");
		AppHost.waitFor("the XMPP login", () -> ApplicationSys.msgServer.isAuthenticated());
		Activity settings = openSettings();
		Intent next = logOut(settings);
		assertEquals(MainActivityPage.class.getName(), next.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertFalse(ApplicationSys.userInforManager.isLogined());
		AppHost.waitFor("the XMPP logout", () -> !ApplicationSys.msgServer.isAuthenticated());
		Activity page = AppHost.start(next);
		page.findViewById(R.id.ivfag_logo).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/** The profile page's settings button: settings, once it has read the user's info. */
	static Activity openSettings() throws Exception {
		Activity profile = AppHost.openMyProfile();
		profile.findViewById(R.id.btn_go_titlebar).performClick();
		Activity settings = AppHost.start(shadowOf(profile).getNextStartedActivity());
		TextView state = (TextView) settings.findViewById(R.id.userinfo_mainpage_check_auth);
		AppHost.waitFor("the authentication state", () -> state.getText().length() > 0);
		return settings;
	}

	/** Quit, confirmed; returns the activity it starts. */
	private static Intent logOut(Activity settings) throws Exception {
		settings.findViewById(R.id.userinfo_mainpage_quit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirmcancel_buttonok).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}
}
