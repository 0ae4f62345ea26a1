/*
 * Exercises the settings screen reached from the profile page's title bar. The tests cover
 * choosing a school on a wheel, editing info and tags, changing the password and logging in again,
 * logging out, and school authentication through to the certified detail. openSettings reopens the
 * profile page each time and waits until the authentication state is filled in, so that checks
 * read fresh server state. Camera steps use MediaScanner, a content provider registered under the
 * media store authority, which turns a file path into a content Uri carrying that path. takePhoto
 * then writes a JPEG to that path before returning RESULT_OK and waits for the upload's toast.
 */
package com.obtevan.thumbcity.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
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

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the profile page's title bar: school, info, tags, password, authentication, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class UserMainActivityTest {

	@Test
	public void schoolChosenIsShownInSettings() throws Exception {
		JSONObject me = AppHost.loggedInUser("pw123456");
		// The expected school is entry 2 of the server's active school list, which is the same row
		// the wheel is turned to below.
		String school = AppHost.get("/mobile/ios/bbgo/activeSchool.do?userId=" + me.getString("userId") + "&key="
				+ me.getString("key")).getJSONArray("activeSchool").getJSONObject(2).getString("paramValue");
		Activity settings = openSettings();
		settings.findViewById(R.id.more_store).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.userinfo_selectschool_wheelview);
		// Index 2 can only be selected once the wheel holds more than two children.
		AppHost.waitFor("the schools", () -> wheel.getChildCount() > 2);
		wheel.setSelection(2, true);
		shadowOf(Looper.getMainLooper()).idle(); // the wheel reports the selection
		dialog.findViewById(R.id.userinfo_selectschool_confirm).performClick();
		TextView shown = (TextView) settings.findViewById(R.id.userinfo_mainpage_school);
		// The dialog must have closed and the settings row must show the chosen school's name.
		AppHost.waitFor("the school in settings", () -> !dialog.isShowing() && shown.getText().toString().equals(school));
	}

	@Test
	public void infoAndTagsEditedFromSettingsAreReadBack() throws Exception {
		AppHost.loggedInUser("pw123456");
		Activity settings = openSettings();
		settings.findViewById(R.id.more_myinfo).performClick();
		Activity baseInfo = AppHost.start(shadowOf(settings).getNextStartedActivity());
		EditText nickName = (EditText) baseInfo.findViewById(R.id.userinfo_baseinfo_nickname_et);
		// Waits for the stored info to load first, so that the late load cannot overwrite the
		// edits made below.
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
		// Child 1 of the first row is taken as a tag; its text is read again later, after
		// selection.
		TextView tag = (TextView) ((ViewGroup) tagRows.getChildAt(0)).getChildAt(1);
		tag.performClick();
		tags.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the tag page to close", tags::isFinishing);

		Activity profile = AppHost.openMyProfile();
		// The profile page must show the new nickname, the signature and the chosen tag together.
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
		// Changing the password issues a new key, which the app keeps in its user manager.
		String key = ApplicationSys.userInforManager.getKey();
		assertFalse(key.equals(me.getString("key")));
		// The new key must be accepted by the server for an authenticated call.
		assertEquals("1", AppHost.get("/mobile/ios/user/iosmyInfo.do?userId=" + me.getString("userId") + "&key=" + key)
				.getString("status"));
		// the check the app makes when it starts again, with the password it keeps
		assertEquals("1", AppHost.get("/mobile/ios/user/check.do?mobile=" + me.getString("mobile") + "&password="
				+ ApplicationSys.userInforManager.getPassWord()).getString("status"));

		logOut(settings);
		Activity old = AppHost.pressLogin(me.getString("mobile"), "pw123456");
		// With the old password the server refuses, and the login screen stays open.
		AppHost.waitFor("the refusal", () -> AppHost.dialogTexts().contains("手机号或密码错误"));
		assertFalse(old.isFinishing());
		Activity login = AppHost.pressLogin(me.getString("mobile"), "new654321");
		AppHost.waitFor("the login with the new password", login::isFinishing);
		// The XMPP session must also authenticate with the new password.
		AppHost.waitFor("the XMPP login with the new password", () -> ApplicationSys.msgServer.isAuthenticated());
		AppHost.assertSentOverTls("/user/changePass.do", "/user/iosmyInfo.do");
	}

	@Test
	public void logOutReturnsToTheLoggedOutMainPage() throws Exception {
		AppHost.loggedInUser("pw123456");
		// Waiting for the XMPP login first makes the later logout wait meaningful.
		AppHost.waitFor("the XMPP login", () -> ApplicationSys.msgServer.isAuthenticated());
		Activity settings = openSettings();
		Intent next = logOut(settings);
		// Logging out starts the main page in its logged-out state and closes settings.
		assertEquals(MainActivityPage.class.getName(), next.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertFalse(ApplicationSys.userInforManager.isLogined());
		AppHost.waitFor("the XMPP logout", () -> !ApplicationSys.msgServer.isAuthenticated());
		Activity page = AppHost.start(next);
		page.findViewById(R.id.ivfag_logo).performClick();
		// Without a login, the logo leads to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void authenticationSubmittedIsPendingAndOnceCertifiedShowsTheDetail() throws Exception {
		JSONObject me = AppHost.loggedInUser("pw123456");
		Activity settings = openSettings();
		// An unauthenticated user is taken to the form that collects the authentication details.
		settings.findViewById(R.id.userinfo_mainpage_layout_checks).performClick();
		Activity info = AppHost.start(shadowOf(settings).getNextStartedActivity());
		assertEquals(CheckInfoActivity.class, info.getClass());
		info.findViewById(R.id.userinfo_mainpage_layout_birthday).performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 2 is March, zero-based, so the date shown later on the detail page is "2001-3-5".
		birthday.updateDate(2001, 2, 5);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		info.findViewById(R.id.userinfo_mainpage_layout_schooltime).performClick();
		// Admission year and major are chosen on wheel dialogs and confirmed at their default
		// selection.
		confirmWheel();
		info.findViewById(R.id.userinfo_mainpage_layout_school_zhi).performClick();
		confirmWheel();
		((EditText) info.findViewById(R.id.login_name)).setText("林小雨");
		((EditText) info.findViewById(R.id.login_email)).setText("lin@campus.example");
		info.findViewById(R.id.tv_done_titlebar).performClick();
		// Done on the form leads to the screen for the photos of both sides of the student card.
		Activity photos = AppHost.start(shadowOf(info).getNextStartedActivity());
		assertEquals(SchoolAuthenticationPhotoActivity.class, photos.getClass());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage
		// Registers the stub media store so that the camera intent gets a content Uri carrying its
		// file path.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		takePhoto(photos, R.id.zhengmian_photo, "上传照片成功");
		takePhoto(photos, R.id.fanmian_photo, "上传照片成功");
		photos.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the submission", photos::isFinishing);
		assertEquals("提交申请认证成功", ShadowToast.getTextOfLatestToast());

		// Settings is reopened so it reads the new state, "认证中" (pending), from the server.
		settings = openSettings();
		assertEquals("认证中", ((TextView) settings.findViewById(R.id.userinfo_mainpage_check_auth)).getText().toString());
		settings.findViewById(R.id.userinfo_mainpage_layout_checks).performClick();
		// A pending authentication opens the state screen instead of the form.
		assertEquals(SchoolAuthenticationStateActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// A test-only server endpoint marks the user as certified.
		assertEquals("1", AppHost.get("/stub/certify?userId=" + me.getString("userId") + "&result=certified").getString("status"));
		settings = openSettings();
		assertEquals("已认证", ((TextView) settings.findViewById(R.id.userinfo_mainpage_check_auth)).getText().toString());
		settings.findViewById(R.id.userinfo_mainpage_layout_checks).performClick();
		Activity detail = AppHost.start(shadowOf(settings).getNextStartedActivity());
		assertEquals(CheckDetail.class, detail.getClass());
		assertTrue(AppHost.shownTexts(detail.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("林小雨", "2001-3-5", "lin@campus.example", me.getString("mobile"))));
	}

	/** The wheel dialog shown last: its selection settles, then it is confirmed. */
	private static void confirmWheel() {
		Dialog wheel = ShadowDialog.getLatestDialog();
		// Idling the main looper lets the wheel report its selection before confirm reads it.
		shadowOf(Looper.getMainLooper()).idle();
		wheel.findViewById(R.id.userinfo_selectschool_confirm).performClick();
	}

	@Test
	public void anAuthenticationPhotoTheServerRefusesIsReportedAsNotUploaded() throws Exception {
		JSONObject me = AppHost.loggedInUser("pw123456");
		// The photo screen is opened directly, without the form.
		Activity photos = AppHost.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SchoolAuthenticationPhotoActivity.class));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		// With the password changed through another route, the upload from this session is
		// expected to be refused and reported as "上传照片失败".
		AppHost.changePasswordElsewhere(me);
		takePhoto(photos, R.id.zhengmian_photo, "上传照片失败");
	}

	/** The photo's camera item; the camera answers with a picture written where it was asked to (the media store's file); toast answers the upload. */
	private static void takePhoto(Activity photos, int photoView, String toast) throws Exception {
		// Clears earlier toasts so a previous, identical message cannot satisfy the wait below.
		ShadowToast.reset();
		photos.findViewById(photoView).performClick();
		// The photo click offers a choice, and "拍照" picks the camera.
		AppHost.clickInDialog("拍照");
		ShadowActivity.IntentForResult camera = AppHost.awaitRequest(photos, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The app asks the media store for a content Uri, which MediaScanner supplies.
		assertEquals("content", output.getScheme());
		Bitmap picture = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF2E7D32);
		// MediaScanner put the real file path in the "file" query parameter, so the JPEG is
		// written there.
		FileOutputStream out = new FileOutputStream(output.getQueryParameter("file"));
		// A 320 × 200 green bitmap, compressed as JPEG at quality 90, stands for the photo.
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// A non-null, empty result Intent is passed, since the picture is read from the file and
		// not from the result data.
		shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		AppHost.waitFor("the upload's answer", () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The phone's media store as a camera request meets it: a file scanned gets its content Uri (here, naming the file). */
	public static class MediaScanner extends android.content.ContentProvider {
		/**
		 * Answers any call with the images content Uri plus a "file" parameter set to arg, so a
		 * path such as /x/a.jpg comes back inside the Uri.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
					.appendQueryParameter("file", arg).build());
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as created and usable.
			return true;
		}

		/**
		 * This and the other data operations do nothing: query, getType and insert return null,
		 * while delete and update report 0 rows.
		 */
		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The profile page's settings button: settings, once it has read the user's info. */
	static Activity openSettings() throws Exception {
		Activity profile = AppHost.openMyProfile();
		// The title bar's button starts settings, which the test starts from the recorded intent.
		profile.findViewById(R.id.btn_go_titlebar).performClick();
		Activity settings = AppHost.start(shadowOf(profile).getNextStartedActivity());
		TextView state = (TextView) settings.findViewById(R.id.userinfo_mainpage_check_auth);
		// An empty state means settings has not yet read the user's info, so callers could see
		// stale values.
		AppHost.waitFor("the authentication state", () -> state.getText().length() > 0);
		return settings;
	}

	/** Quit, confirmed; returns the activity it starts. */
	private static Intent logOut(Activity settings) throws Exception {
		settings.findViewById(R.id.userinfo_mainpage_quit).performClick();
		// Quitting asks for confirmation; its OK button logs the user out.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirmcancel_buttonok).performClick();
		// The intent for the next page is returned so callers can check where logout leads.
		return shadowOf(settings).getNextStartedActivity();
	}
}
