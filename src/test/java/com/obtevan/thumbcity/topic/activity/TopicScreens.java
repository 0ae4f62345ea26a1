package com.obtevan.thumbcity.topic.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the tests of running a topic share: the topic page's title menu, and a user's calls as another device makes them. */
public final class TopicScreens {

	/**
	 * Positions in the title menu's list, counted from 0, as pick hands them to the list.
	 */
	static final int MEMBERS = 1, SETTINGS = 2;

	private TopicScreens() {
	}

	/** Presses the topic page's title menu once the page has loaded, and picks the item at this position. */
	public static void pick(Activity detail, int item) throws Exception {
		// The button is clicked again on every poll until the menu is showing, since a click
		// before the page has loaded may open nothing. Checking for the list id keeps some other
		// popup from counting.
		AppHost.waitFor("the topic's menu", () -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (p != null && p.isShowing() && p.getContentView().findViewById(R.id.menulist) != null) {
				return true;
			}
			detail.findViewById(R.id.btn_go_titlebar).performClick();
			return false;
		});
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menulist);
		// The row at this position must already be laid out; its position and its id are both
		// passed as the item.
		menu.performItemClick(menu.getChildAt(item), item, item);
	}

	/** The topic's member screen, from its page's menu. */
	static Activity members(String title) throws Exception {
		Activity detail = AppHost.openNewTopic(title);
		pick(detail, MEMBERS);
		return AppHost.next(detail);
	}

	/** A call of the topic paths as this user's own device makes it (userId, key, subjectId and more). */
	static JSONObject call(JSONObject user, String path, String subjectId, String more) throws Exception {
		// more is appended as it stands, so when not empty it must begin with "&".
		return AppHost.get("/mobile/subject/" + path + "?userId=" + user.getString("userId") + "&key="
				+ user.getString("key") + "&subjectId=" + subjectId + more);
	}

	/** A fresh account that is a member of the topic (joined as the topic page's join does). */
	static JSONObject member(String subjectId) throws Exception {
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456").put("mobile", mobile);
		// joinSubject.do's answer is not checked; a failed join shows up only in later steps.
		call(user, "joinSubject.do", subjectId, "");
		return user;
	}
}
