/*
 * Tests EventAdministrationActivity, where a publisher edits or manages their own event. Each test
 * logs in a publisher, publishes an event with a poster, and opens the administration screen. The
 * test then edits fields, pictures or participants and saves. Results are read back from the
 * detail page, the home feed or the backend's iosdetail.do and searchGroupList.do. A finishing
 * activity is taken as the sign that a save has completed. A refused detail request is checked
 * through the loading dialog.
 */
package com.obtevan.thumbcity.eventadministration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.Arrays;

/** The publisher's administration of an event (EventAdministrationActivity), reached from the event's detail menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class EventAdministrationActivityTest {

	@Test
	public void editingTheTitleAndTheTypeShowsBothInTheDetail() throws Exception {
		JSONObject publisher = AppHost.loggedInUser("pw123456");
		long n = System.nanoTime() % 10000;
		// The event has a poster, so the gallery gets an adapter once the form's data has loaded.
		JSONObject ids = AppHost.publishEventWithPoster(publisher, "读书会" + n);
		Activity admin = AppHost.openEventAdministration(ids);
		// Waiting for the gallery means the new title is typed after the loaded data has filled
		// the form.
		AppHost.waitFor("the poster", () -> ((AdapterView<?>) admin.findViewById(R.id.release_gallery)).getAdapter() != null);
		((EditText) admin.findViewById(R.id.ed_name_act)).setText("电影之夜" + n);
		admin.findViewById(R.id.event_type_lly).performClick();
		Dialog types = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) types.findViewById(R.id.userinfo_selectschool_wheelview);
		AppHost.waitFor("the types", () -> wheel.getChildCount() > 0);
		// The test expects the third entry of the wheel to be 电影K歌.
		wheel.setSelection(2);
		// Idling lets the wheel apply the selection before confirm reads it.
		shadowOf(Looper.getMainLooper()).idle();
		types.findViewById(R.id.event_type_confirm).performClick();
		assertEquals("电影K歌", ((TextView) admin.findViewById(R.id.event_type_edittext)).getText().toString());
		admin.findViewById(R.id.preservation_event_button).performClick();
		// The screen finishes only after the save, so the detail opened next reads the saved data.
		AppHost.waitFor("the administration screen to close", admin::isFinishing);

		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the new title and type in the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView())
				.containsAll(Arrays.asList("电影之夜" + n, "电影K歌")));
		AppHost.assertSentOverTls("/bbgo/getTurnTableImage.do");
	}

	@Test
	public void savingASportEventKeepsItsType() throws Exception {
		JSONObject publisher = AppHost.loggedInUser("pw123456");
		long n = System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEventWithPoster(publisher, "羽毛球" + n);
		String auth = "userId=" + publisher.getString("userId") + "&key=" + publisher.getString("key");
		// The type is set to "6" directly on the backend before opening, so the form loads a sport
		// event.
		AppHost.post("/mobile/ios/bbgo/publishActivity.do", new JSONObject().put("userId", publisher.getString("userId"))
				.put("key", publisher.getString("key")).put("activityId", ids.getString("activityId")).put("activeType", "6").toString());
		Activity admin = AppHost.openEventAdministration(ids);
		AppHost.waitFor("the poster", () -> ((AdapterView<?>) admin.findViewById(R.id.release_gallery)).getAdapter() != null);
		((EditText) admin.findViewById(R.id.ed_name_act)).setText("网球" + n);
		admin.findViewById(R.id.preservation_event_button).performClick();
		AppHost.waitFor("the administration screen to close", admin::isFinishing);

		JSONObject act = AppHost.get("/mobile/ios/bbgo/iosdetail.do?" + auth + "&conid=&actid=" + ids.getString("activityId"))
				.getJSONObject("act");
		assertEquals("网球" + n, act.getString("activityTitle"));
		// Only the title was changed in the form, so activeType must still read as type 6's name
		// after the save.
		assertEquals("休闲体育", act.getString("activeType"));
	}

	@Test
	public void savingAnEventWithTwoPicturesKeepsEachInItsPlace() throws Exception {
		JSONObject publisher = AppHost.loggedInUser("pw123456");
		JSONObject ids = AppHost.publishEventWithPoster(publisher, "画展" + System.nanoTime() % 10000);
		byte[] second;
		// The second picture's bytes are downloaded so they can be attached to the event as its
		// second picture.
		try (java.io.InputStream in = new java.net.URL(AppHost.BACKEND + "/mobile/ios/photos/photoDown.do?phid=3").openStream()) {
			second = in.readAllBytes();
		}
		// Base64 in picture2 with the name in pictureName2 gives the event its second picture.
		AppHost.post("/mobile/ios/bbgo/publishActivity.do", new JSONObject().put("userId", publisher.getString("userId"))
				.put("key", publisher.getString("key")).put("activityId", ids.getString("activityId"))
				.put("picture2", java.util.Base64.getEncoder().encodeToString(second)).put("pictureName2", "2.png").toString());
		String detail = "/mobile/ios/bbgo/iosdetail.do?userId=" + publisher.getString("userId") + "&key="
				+ publisher.getString("key") + "&conid=&actid=" + ids.getString("activityId");
		// The corner colours are taken before the form is saved, as the reference.
		String pictures = corners(AppHost.get(detail).getJSONObject("act"));

		Activity admin = AppHost.openEventAdministration(ids);
		AdapterView<?> gallery = (AdapterView<?>) admin.findViewById(R.id.release_gallery);
		AppHost.waitFor("both pictures", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2);
		admin.findViewById(R.id.preservation_event_button).performClick();
		AppHost.waitFor("the administration screen to close", admin::isFinishing);
		// Equal colours after the save mean each picture kept its place and neither was replaced
		// by the other.
		assertEquals(pictures, corners(AppHost.get(detail).getJSONObject("act")));
	}

	/** the colour of the poster's and the second picture's corner, in steps of 16 */
	private static String corners(JSONObject act) throws Exception {
		StringBuilder colours = new StringBuilder();
		for (String picture : new String[] { act.getString("posterUrl"), act.getString("photoPoster") }) {
			int rgb = javax.imageio.ImageIO.read(new java.net.URL(AppHost.BACKEND + "/mobile/ios/bbgo/photodown.do?url=" + picture)).getRGB(5, 5);
			colours.append(Integer.toHexString(rgb & 0xf0f0f0)).append(' ');
		}
		return colours.toString();
	}

	@Test
	public void detailRefusedByTheServerClosesTheLoadingDialog() throws Exception {
		JSONObject publisher = AppHost.loggedInUser("pw123456");
		JSONObject ids = AppHost.publishEventWithPoster(publisher, "茶会" + System.nanoTime() % 10000);
		// After a password change the logged-in user's key should be refused, so the detail
		// request fails.
		AppHost.changePasswordElsewhere(publisher);
		AppHost.start(new Intent(RuntimeEnvironment.getApplication(), EventAdministrationActivity.class)
				.putExtra("activityId", ids.getString("activityId")).putExtra("contentId", ids.getString("contentId")));
		// The latest dialog is the loading dialog, and it must be closed even though the request
		// failed.
		AppHost.waitFor("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void takingTheEventDownRemovesItFromTheHomeFeed() throws Exception {
		JSONObject publisher = AppHost.loggedInUser("pw123456");
		long n = System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEventWithPoster(publisher, "夜跑" + n);
		// The second event gives the feed something to wait for, so the missing first event is
		// checked on a feed that has already loaded.
		AppHost.publishEventWithPoster(publisher, "晨跑" + n);
		Activity admin = AppHost.openEventAdministration(ids);
		admin.findViewById(R.id.off_event_button).performClick();
		AppHost.clickInDialog("确定");
		AppHost.waitFor("the administration screen to close", admin::isFinishing);

		Activity page = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivityPage.class));
		AppHost.waitFor("the other event in the home feed", () -> AppHost.shownTexts(page.getWindow().getDecorView()).contains("晨跑" + n));
		assertFalse(AppHost.shownTexts(page.getWindow().getDecorView()).contains("夜跑" + n));
	}

	@Test
	public void removingAParticipantDropsTheEnrolledCount() throws Exception {
		JSONObject publisher = AppHost.loggedInUser("pw123456");
		JSONObject ids = AppHost.publishEventWithPoster(publisher, "桌游" + System.nanoTime() % 10000);
		JSONObject user = AppHost.register(AppHost.newMobile(), "pw123456");
		AppHost.enrol(user, ids.getString("activityId"));
		Activity admin = AppHost.openEventAdministration(ids);
		TextView count = (TextView) admin.findViewById(R.id.registration_num);
		// The count starts as "1人已报名" but is expected to read plain "0" after the removal.
		assertEquals("1人已报名", count.getText().toString());
		memberMenu(admin).findViewById(R.id.topic_member_popupwindow_delete).performClick();

		AppHost.waitFor("the count to drop", () -> count.getText().toString().equals("0"));
		assertEquals(0, ((GridView) admin.findViewById(R.id.eventadmin_simple_enrollpeople_table)).getAdapter().getCount());
		// Removing the participant also takes them out of the event's group chat.
		assertFalse(AppHost.get("/mobile/group/searchGroupList.do?pageNo=0&userId=" + user.getString("userId") + "&key="
				+ user.getString("key")).getJSONArray("groupList").toString().contains(ids.getString("groupId")));
	}

	@Test
	public void aBlacklistedParticipantsNextEnrolmentIsRefused() throws Exception {
		JSONObject publisher = AppHost.loggedInUser("pw123456");
		JSONObject ids = AppHost.publishEventWithPoster(publisher, "骑行" + System.nanoTime() % 10000);
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		AppHost.enrol(user, ids.getString("activityId"));
		Activity admin = AppHost.openEventAdministration(ids);
		memberMenu(admin).findViewById(R.id.topic_member_popupwindow_blacklist).performClick();
		AppHost.waitFor("the participant gone", () -> ((TextView) admin.findViewById(R.id.registration_num)).getText().toString().equals("0"));

		// The blacklisted user logs in and tries to enrol again from the event's detail.
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the participate button", () -> detail.findViewById(R.id.participate) != null);
		detail.findViewById(R.id.participate).performClick();
		AppHost.waitFor("the server's refusal", () -> AppHost.dialogTexts().contains("你已被发起人拉入该活动的黑名单，不能报名"));
		AppHost.assertSentOverTls("/bbgo/joinBlackListInActivity.do");
	}

	/** Long press on the only enrolled person's icon in the form's grid: the operations popup. */
	private static View memberMenu(Activity admin) throws Exception {
		GridView grid = (GridView) admin.findViewById(R.id.eventadmin_simple_enrollpeople_table);
		AppHost.waitFor("the enrolled person", () -> grid.getChildCount() == 1);
		grid.getChildAt(0).findViewById(R.id.event_detail_enrollpeople_icon).performLongClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
