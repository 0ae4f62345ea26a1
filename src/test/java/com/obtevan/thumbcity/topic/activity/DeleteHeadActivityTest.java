/*
 * Covers the deputy head screen reached from a topic's settings. The first test appoints a topic
 * member through the choose screen, then reopens the deputies screen through manage and removes
 * the deputy using the grid's delete marks. It checks the toasts and the "no deputy" text at each
 * step. The second test starts the screen directly after the user's password has been changed
 * elsewhere, and checks that the add button then starts nothing.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Topic settings → members management (creator): a member appointed deputy head, then removed again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class DeleteHeadActivityTest {

	@Test
	public void appointedDeputyShowsAsHeadAndRemovingTakesItBack() throws Exception {
		JSONObject head = AppHost.loggedInUser("pw123456");
		String title = "合唱团" + System.nanoTime() % 10000;
		String subjectId = AppHost.publishTopic(head, title, "N").getString("subjectId");
		// The member is looked up in the lists by its mobile number.
		String name = TopicScreens.member(subjectId).getString("mobile");

		Activity detail = AppHost.openNewTopic(title);
		TopicScreens.pick(detail, TopicScreens.SETTINGS);
		// The detail starts the settings for a result, so the request is awaited and the settings
		// are started from its intent.
		Activity settings = AppHost.start(AppHost.awaitRequest(detail, TopicSettingActivity.class.getName()).intent);
		Activity heads = manage(settings);
		AppHost.waitFor("no deputy yet", () -> heads.findViewById(R.id.no_head_tv).isShown());
		heads.findViewById(R.id.head_add_but).performClick();
		Activity choose = AppHost.next(heads);
		View list = choose.findViewById(R.id.distrbution_listview);
		AppHost.waitFor("the member to choose", () -> AppHost.shownTexts(list).contains(name));
		((View) AppHost.viewWithText(list, name).getParent()).findViewById(R.id.choice_iv).performClick();
		choose.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the appointment", choose::isFinishing);
		assertEquals("成功添加管理员", ShadowToast.getTextOfLatestToast());

		// A fresh deputies screen is opened so that its list is loaded again from the server.
		Activity again = manage(settings);
		GridView grid = (GridView) again.findViewById(R.id.topic_set);
		AppHost.waitFor("the deputy", () -> AppHost.shownTexts(grid).contains(name));
		// The grid's last cell is the toggle that puts delete marks on the deputies.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.topic_enrollpeople_icon).performClick();
		// Two cells are the one deputy plus the toggle, and the first cell's delete mark must show
		// before tapping its icon removes the deputy.
		AppHost.waitFor("the delete marks", () -> grid.getChildCount() == 2
				&& grid.getChildAt(0).findViewById(R.id.topic_enrollpeople_deletebutton).isShown());
		grid.getChildAt(0).findViewById(R.id.topic_enrollpeople_icon).performClick();
		AppHost.waitFor("no deputy any more", () -> again.findViewById(R.id.no_head_tv).isShown());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.add_dele_head).findViewById(R.id.btn_back_titlebar).performClick();
		AppHost.assertSentOverTls("/subject/searchDeputyHeadList.do", "/subject/deleteDeputyHead.do");
	}

	@Test
	public void addingWhileTheDeputiesAreRefusedByTheServerStaysOnTheScreen() throws Exception {
		JSONObject head = AppHost.loggedInUser("pw123456");
		JSONObject topic = AppHost.publishTopic(head, "合唱" + System.nanoTime() % 10000, "N");
		AppHost.changePasswordElsewhere(head);
		// Started directly with the subjectId and contentId extras, skipping the detail and
		// settings screens.
		Activity heads = AppHost.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), DeleteHeadActivity.class)
				.putExtra("subjectId", topic.getString("subjectId")).putExtra("contentId", topic.getString("contentId")));
		AppHost.settle();
		heads.findViewById(R.id.head_add_but).performClick();
		AppHost.settle();
		// With the deputies refused, the add button must start no next screen.
		assertNull(org.robolectric.Shadows.shadowOf(heads).getNextStartedActivity());
	}

	/** the settings' "members management": the deputies screen */
	private static Activity manage(Activity settings) throws Exception {
		settings.findViewById(R.id.topic_setting_manage_member).performClick();
		return AppHost.next(settings);
	}
}
