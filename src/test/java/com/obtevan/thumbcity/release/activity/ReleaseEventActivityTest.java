/*
 * Tests the release screen from the home page's publish button and from a topic's edit dialog.
 * openFromHomeLoggingIn covers the logged-out tap, which goes to login first. stockPoster waits
 * for the screen's first poster, and fillIn types the fields and picks a date. The main test
 * replaces the poster from the library, then publishes and follows the event into the home feed,
 * the Messages tab and my events. It finally reads the event back from the backend with
 * homeFeedRow and compares the poster's corner colour with corner. Other tests cover server
 * refusals and the empty-name check.
 */
package com.obtevan.thumbcity.release.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.ReleaseGuideGallery;
import com.obtevan.thumbcity.common.view.wheelview.WheelView;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.release.picturelib.MyGallery;
import com.obtevan.thumbcity.topic.activity.IncitationDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;

/**
 * The release screen, from the home page's "发布" (after a login when logged out) or from a topic's
 * edit button: name, time, address, people, type, switches and a poster from the image library,
 * then publish; the event shows in the feeds and its group chat in the messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ReleaseEventActivityTest {

	@Test
	public void homeButtonPublishesAnEventWithALibraryPoster() throws Exception {
		String title = "滨江骑行" + System.nanoTime() % 10000;
		Activity page = AppHost.launch();
		Activity release = openFromHomeLoggingIn(page);
		// The stock poster must be there before the library is opened.
		ReleaseGuideGallery posters = stockPoster(release);
		release.findViewById(R.id.iv_plus).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.common_items_dialog_container)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult request = AppHost.awaitRequest(release, MyGallery.class.getName());
		Activity gallery = AppHost.start(request.intent);
		GridView grid = (GridView) gallery.findViewById(R.id.mGridView);
		AppHost.waitFor("the library's pictures", () -> grid.getChildCount() > 3);
		AppHost.assertSentOverTls("/bbgo/getAllPhotos.do");
		// The "test" extra picks the index: "5" gives 2 and anything else gives 3.
		int pick = request.intent.getStringExtra("test").equals("5") ? 2 : 3; // not the poster shown first
		// The adapter item is the picture's URL, which corner reads later to compare colours.
		String picked = (String) grid.getAdapter().getItem(pick);
		grid.performItemClick(grid.getChildAt(pick), pick, pick);
		gallery.findViewById(R.id.tv_done_titlebar).performClick();
		// Robolectric does not return results by itself, so the gallery's result code and intent
		// are passed on to the release screen.
		shadowOf(release).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		AppHost.waitFor("the library poster", () -> posters.getAdapter().getCount() == 1);

		fillIn(release, title);
		release.findViewById(R.id.type_rel).performClick();
		Dialog types = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) types.findViewById(R.id.userinfo_selectschool_wheelview);
		AppHost.waitFor("the types", () -> wheel.getChildCount() > 0);
		// Selects the wheel's second entry; idling the main looper lets the selection settle
		// before confirm reads it.
		wheel.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		types.findViewById(R.id.event_type_confirm).performClick();
		assertEquals("胡吃海喝", ((TextView) release.findViewById(R.id.event_type_edittext)).getText().toString());
		// The later isFree assertion expects "N" after this single tap on the switch.
		release.findViewById(R.id.swith_iv).performClick();

		release.findViewById(R.id.reEvent_bt).performClick();
		AppHost.waitFor("the release screen to close", release::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		ListView feed = (ListView) page.findViewById(R.id.mainfgxlistview);
		AppHost.pullToRefresh(feed);
		// Each row in turn is selected and the looper idled so that it is laid out, then the shown
		// texts are searched; the whole pass repeats until the title appears.
		AppHost.waitFor("the event in the home feed", () -> { // the user scrolls down to its type's row
			for (int row = 0; row < feed.getCount(); row++) {
				feed.setSelection(row);
				shadowOf(Looper.getMainLooper()).idle();
				if (AppHost.shownTexts(feed).contains(title)) {
					return true;
				}
			}
			return false;
		});
		page.findViewById(R.id.main_page_tab_msg).performClick();
		AppHost.waitFor("its group chat in the messages", () -> AppHost.shownTexts(page.getWindow().getDecorView()).contains(title));
		page.findViewById(R.id.main_page_tab_home).performClick();
		page.findViewById(R.id.event_zhong_jian).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.my_event_rl).performClick();
		Activity myEvents = AppHost.next(page);
		myEvents.findViewById(R.id.myevent_imageview).performClick();
		AppHost.waitFor("the event among mine", () -> AppHost.shownTexts(myEvents.getWindow().getDecorView()).contains(title));
		// homeFeedRow gives null when the title is missing, and the getString then fails the test.
		JSONObject published = homeFeedRow(title);
		assertEquals("N", published.getString("isFree"));
		// The uploaded poster goes through JPEG, so each channel may differ from the library
		// picture by up to 8.
		int[] library = corner(picked);
		int[] poster = corner(AppHost.BACKEND + "/mobile/ios/bbgo/photodown.do?url=" + published.getString("posterUrl"));
		for (int i = 0; i < 3; i++) {
			assertEquals(library[i], poster[i], 8);
		}
	}

	@Test
	public void posterLibraryRefusedByTheServerSaysSo() throws Exception {
		JSONObject me = AppHost.loggedInUser("pw123456");
		AppHost.changePasswordElsewhere(me);
		// MyGallery is started directly with "test" set to "2", and the changed password makes the
		// server refuse it.
		AppHost.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyGallery.class).putExtra("test", "2"));
		AppHost.waitFor("the refusal shown", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReleaseEventActivity.class));
		// The release screen's own stock poster request is refused too, and the screen shows the
		// toast "failed".
		AppHost.waitFor("the release screen's stock poster refused", () -> "failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyNameIsRefusedByTheScreensCheck() throws Exception {
		Activity release = openFromHomeLoggingIn(AppHost.launch());
		release.findViewById(R.id.reEvent_bt).performClick();
		// The name check runs at the click, so the toast can be read at once without waiting.
		assertEquals("活动名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(release.isFinishing());
	}

	@Test
	public void topicHeadPublishesAnEventThatListsUnderTheTopic() throws Exception {
		String topic = "城市徒步" + System.nanoTime() % 10000;
		JSONObject head = AppHost.loggedInUser("pw123456");
		AppHost.publishTopic(head, topic, "N");
		AppHost.awaitXmppLogin();
		Activity detail = AppHost.openNewTopic(topic);
		AppHost.waitFor("the topic's page", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(topic));
		// The edit button is clicked on every check, because the IncitationDialog appears only
		// after the topic's posts have loaded.
		AppHost.waitFor("the edit dialog, once the topic's posts have come", () -> {
			detail.findViewById(R.id.topic_detail_edite).performClick();
			return ShadowDialog.getLatestDialog() instanceof IncitationDialog && ShadowDialog.getLatestDialog().isShowing();
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.creator_event).performClick();
		Activity release = AppHost.next(detail);
		// The topic's name is carried into the release screen's topic field.
		assertEquals(topic, ((TextView) release.findViewById(R.id.topic_nick)).getText().toString());
		stockPoster(release);
		fillIn(release, topic + "：外滩");
		release.findViewById(R.id.reEvent_bt).performClick();
		AppHost.waitFor("the release screen to close", release::isFinishing);

		Activity again = AppHost.openNewTopic(topic);
		AppHost.waitFor("the event under the topic", () -> AppHost.shownTexts(again.getWindow().getDecorView()).contains(topic + "：外滩"));
	}

	/** Waits for the stock poster the release screen starts with; returns its poster strip. */
	private static ReleaseGuideGallery stockPoster(Activity release) throws Exception {
		ReleaseGuideGallery posters = (ReleaseGuideGallery) release.findViewById(R.id.release_gallery);
		AppHost.waitFor("a stock poster", () -> posters.getAdapter() != null && posters.getAdapter().getCount() == 1);
		return posters;
	}

	/** Name, people, address, details, and a time picked next year. */
	private static void fillIn(Activity release, String title) {
		assertTrue(release.findViewById(R.id.ed_name_act).isShown());
		((EditText) release.findViewById(R.id.ed_name_act)).setText(title);
		((EditText) release.findViewById(R.id.event_number_of_people_edittext)).setText("20");
		((EditText) release.findViewById(R.id.address_ed)).setText("徐汇滨江");
		((EditText) release.findViewById(R.id.event_details_edittext)).setText("沿江走二十公里");
		release.findViewById(R.id.event_starttime_edittext).performClick();
		AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker date = (DatePicker) time.findViewById(R.id.datetimepick_datepicker);
		// DatePicker months count from 0, so 4 is May; a date in the coming year keeps the start
		// time in the future.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 4, 1);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
	}

	/** The home page's "发布" while logged out: the login screen, a new account logs in, "发布" again. */
	private static Activity openFromHomeLoggingIn(Activity page) throws Exception {
		String mobile = AppHost.newMobile();
		AppHost.register(mobile, "pw123456");
		page.findViewById(R.id.publish_event_text).performClick();
		// The first tap while logged out must start the login screen. The login is then done
		// through AppHost, and the second tap starts the release screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		AppHost.logIn(mobile, "pw123456");
		AppHost.awaitXmppLogin();
		page.findViewById(R.id.publish_event_text).performClick();
		return AppHost.start(shadowOf(page).getNextStartedActivity());
	}

	/** The home feed's event of this title, as the backend gives it. */
	private static JSONObject homeFeedRow(String title) throws Exception {
		// Searches every section's actList on the home page's first page and returns the first
		// event whose activityTitle matches, or null.
		JSONArray sections = AppHost.get("/mobile/ios/bbgo/homePage.do?pageNo=1").getJSONArray("homePage");
		for (int i = 0; i < sections.length(); i++) {
			JSONArray acts = sections.getJSONObject(i).getJSONArray("actList");
			for (int j = 0; j < acts.length(); j++) {
				if (acts.getJSONObject(j).getString("activityTitle").equals(title)) {
					return acts.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/** The red, green and blue of a picture's corner (its background, kept through the JPEG upload). */
	private static int[] corner(String url) throws Exception {
		// Pixel (5,5) lies in the picture's background. The shifts split out red, green and blue,
		// e.g. 0x00102030 gives 16, 32 and 48.
		int rgb = ImageIO.read(new URL(url)).getRGB(5, 5);
		return new int[] { rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff };
	}
}
