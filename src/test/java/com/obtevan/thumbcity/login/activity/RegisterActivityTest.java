/*
 * Drives a sign-up by hand across the login, register, base info and tag screens. Robolectric does
 * not launch started activities, so each Intent is taken from a ShadowActivity and handed to
 * AppHost.start. Results are checked both on the screens and directly against the backend with the
 * stored userId and key. The run ends with a fresh login through LoginActivityTest.logIn.
 * pickAvatarFromAlbum answers the album and crop requests itself with a generated picture. The
 * other tests cover a tag request the server refuses and a mobile that is already registered.
 */
package com.obtevan.thumbcity.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.userinfo.activity.UserBaseInfoActivity;
import com.obtevan.thumbcity.userinfo.activity.UserTagActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A new user registers from the login screen: SMS code, account, base info with an avatar from
 * the album, interest tags; then logs in with the new account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class RegisterActivityTest {

	@Test
	public void newMobileRegistersThroughToTheTagPageThenLogsIn() throws Exception {
		String mobile = AppHost.newMobile();
		Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.login_loginpage_needregester).performClick();
		// getNextStartedActivity pops the intent that the register link's click recorded.
		Activity register = AppHost.start(shadowOf(login).getNextStartedActivity());

		((EditText) register.findViewById(R.id.login_regesterpage_phonenumber)).setText(mobile);
		register.findViewById(R.id.login_regesterpage_sendverify).performClick();
		// AppHost returns the code for this mobile with the purpose "register"; the reset test
		// uses the same helper with "forget".
		String code = AppHost.awaitSmsCode(mobile, "register");
		((EditText) register.findViewById(R.id.login_regester_verify)).setText(code);
		((EditText) register.findViewById(R.id.login_regester_password)).setText("pw123456");
		((CheckBox) register.findViewById(R.id.login_regester_checkbox)).setChecked(true);
		register.findViewById(R.id.login_regester_regester).performClick();
		// peek leaves the intent queued, so the get on the next line still finds it.
		AppHost.waitFor("the base info page", () -> shadowOf(register).peekNextStartedActivity() != null);
		Intent baseInfoIntent = shadowOf(register).getNextStartedActivity();
		assertEquals(UserBaseInfoActivity.class.getName(), baseInfoIntent.getComponent().getClassName());
		// Registering alone logs the user in. The userId saved here is compared after the second,
		// fresh login.
		assertTrue(ApplicationSys.userInforManager.isLogined());
		String userId = ApplicationSys.userInforManager.getUserId();

		Activity baseInfo = AppHost.start(baseInfoIntent);
		// the page takes taps once the user's info has come (refreshView), which also empties the nickname
		AppHost.waitFor("the user's info", () -> baseInfo.findViewById(R.id.userinfo_baseinfo_logo).hasOnClickListeners());
		((EditText) baseInfo.findViewById(R.id.userinfo_baseinfo_nickname_et)).setText("新用户");
		baseInfo.findViewById(R.id.man_selected).performClick();
		pickAvatarFromAlbum(baseInfo);
		baseInfo.findViewById(R.id.tv_done_titlebar).performClick();
		// Pressing done starts the tag page for a result; awaitRequest finds that request by the
		// tag activity's class name.
		ShadowActivity.IntentForResult tagRequest = AppHost.awaitRequest(baseInfo, UserTagActivity.class.getName());

		Activity tags = AppHost.start(tagRequest.intent);
		final ViewGroup tagRows = (ViewGroup) tags.findViewById(R.id.userinfo_tag_tagcontainer);
		AppHost.waitFor("the offered tags", () -> tagRows.getChildCount() > 0);
		((ViewGroup) tagRows.getChildAt(0)).getChildAt(0).performClick();
		tags.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the tag page to close", tags::isFinishing);

		// The labels, nickname and avatar are then checked on the backend with the stored key,
		// apart from what the screens show.
		String key = ApplicationSys.userInforManager.getKey();
		assertNotEquals("0", AppHost.get("/mobile/ios/bbgo/getLabel.do?userId=" + userId + "&key=" + key).getString("paramCode"));
		JSONObject info = AppHost.get("/mobile/ios/user/iosmyInfo.do?userId=" + userId + "&key=" + key).getJSONObject("userInfo");
		assertEquals("新用户", info.getString("nickName"));
		// The profile's logoUrl is used as the photo id; one byte read back shows that the
		// uploaded avatar is stored.
		java.io.InputStream avatar = new java.net.URL(AppHost.BACKEND + "/mobile/ios/user/photoDown.do?phid="
				+ info.getString("logoUrl")).openStream();
		assertTrue(avatar.read() != -1);
		avatar.close();

		// Marks the app logged out, so the shared logIn helper goes through the login screen with
		// the new account.
		ApplicationSys.userInforManager.setLoginStatus(false);
		Activity again = LoginActivityTest.logIn(mobile, "pw123456");
		AppHost.waitFor("the login with the new account", again::isFinishing);
		assertEquals(userId, ApplicationSys.userInforManager.getUserId());
		AppHost.assertSentOverTls("/user/register.do", "/bbgo/personLabel.do", "/bbgo/getLabel.do", "/bbgo/saveEtiqueta.do");
	}

	@Test
	public void tagsRefusedByTheServerShowTheFailure() throws Exception {
		// The password is changed outside the app, so the server refuses the tag page's request.
		AppHost.changePasswordElsewhere(AppHost.loggedInUser("pw123456"));
		AppHost.start(new Intent(RuntimeEnvironment.getApplication(), UserTagActivity.class));
		// Any showing dialog with the failure text passes, not just the latest one, since the user
		// info's dialog may show as well.
		AppHost.waitFor("the failure shown", () -> ShadowDialog.getShownDialogs().stream() // beside the user info's "log in again"
				.anyMatch(d -> d.isShowing() && AppHost.shownTexts(d.getWindow().getDecorView()).contains("获取数据失败")));
	}

	@Test
	public void registeredMobileIsRefusedWithTheServersMessage() throws Exception {
		String mobile = AppHost.newMobile();
		// The mobile is registered first, so the register screen's code request is refused.
		AppHost.register(mobile, "pw123456");
		Activity register = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		((EditText) register.findViewById(R.id.login_regesterpage_phonenumber)).setText(mobile);
		register.findViewById(R.id.login_regesterpage_sendverify).performClick();
		AppHost.waitFor("the refusal", () -> AppHost.dialogTexts().contains("该手机号已注册"));
	}

	/** The logo dialog's album item; the album and the crop are answered as those apps would. */
	private static void pickAvatarFromAlbum(Activity baseInfo) throws Exception {
		baseInfo.findViewById(R.id.userinfo_baseinfo_logo).performClick();
		// The first child of the logo dialog's item list is the album entry.
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.common_items_dialog_container);
		items.getChildAt(0).performClick();
		ShadowActivity.IntentForResult album = AppHost.awaitRequest(baseInfo, Intent.ACTION_PICK);
		// The crop request below comes only after this album request is answered.
		assertEquals(99, album.requestCode);
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3A8EE6);
		// A solid 64x64 picture is written to a temporary PNG, and its file Uri is returned as the
		// album result's data.
		File file = File.createTempFile("album", ".png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(baseInfo).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		// The album result leads the page to ask for a crop; it is answered with the bitmap in the
		// "data" extra.
		ShadowActivity.IntentForResult crop = AppHost.awaitRequest(baseInfo, "com.android.camera.action.CROP");
		assertEquals(101, crop.requestCode);
		shadowOf(baseInfo).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}
}
