/*
 * Registers the app's user and two senders once, saves the user as the account HostedApplication
 * loads on start, and launches to the Messages tab. The senders log in over XMPP and message the
 * user, and the test checks the order and unread counts. It then swipes the top row left to reveal
 * and press its delete button, and opens the remaining conversation's chat. After each test, close
 * clears the saved account and disconnects both senders.
 */
package com.obtevan.thumbcity.event.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.message.activity.PrivateChatActivity;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.smack.SmackImpl;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The Messages tab: conversations newest first with their unread counts; a row swiped left shows
 * its delete button, which removes the conversation; a private conversation opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class MsgFragmentTest {

	private static final String PASSWORD = "pw123456";
	private static JSONObject user;
	private static JSONObject first;
	private static JSONObject second;
	private XMPPTCPConnection firstDevice;
	private XMPPTCPConnection secondDevice;

	@BeforeClass
	public static void savedAccount() throws Exception {
		String mobile = AppHost.newMobile();
		user = AppHost.register(mobile, PASSWORD);
		first = AppHost.register(AppHost.newMobile(), PASSWORD);
		second = AppHost.register(AppHost.newMobile(), PASSWORD);
		// The order matches what savedAccount holds: the login reply, then the mobile, then the
		// password.
		HostedApplication.savedAccount = new String[] { user.toString(), mobile, PASSWORD };
	}

	@After
	public void close() {
		HostedApplication.savedAccount = null;
		for (XMPPTCPConnection device : new XMPPTCPConnection[] { firstDevice, secondDevice }) {
			if (device != null) {
				device.disconnect();
			}
		}
	}

	@Test
	public void swipedConversationIsDeletedAndTheOtherOpensItsChat() throws Exception {
		Activity page = AppHost.launch();
		page.findViewById(R.id.main_page_tab_msg).performClick();
		// Waited for before the senders connect, so their messages go to a user who is already
		// logged in.
		AppHost.awaitXmppLogin();
		firstDevice = AppHost.xmpp(first, PASSWORD, new ConcurrentLinkedQueue<Message>());
		secondDevice = AppHost.xmpp(second, PASSWORD, new ConcurrentLinkedQueue<Message>());
		// The user's JID: the userId at SmackImpl.XMPP_DOMAIN.
		String to = user.getString("userId") + "@" + SmackImpl.XMPP_DOMAIN;
		ListView list = (ListView) page.findViewById(R.id.event_main_msgcenter_listview);
		AppHost.sendXmpp(firstDevice, to, Message.Type.chat,
				new Msg("晚上见", "", "", "", "2026-12-14 10:00:00", "小李", "", first.getString("userId")));
		AppHost.waitFor("the first conversation", () -> AppHost.shownTexts(list).contains("晚上见"));
		for (String text : new String[] { "门票买好了", "记得带伞" }) {
			AppHost.sendXmpp(secondDevice, to, Message.Type.chat,
					new Msg(text, "", "", "", "2026-12-14 10:01:00", "小王", "", second.getString("userId")));
		}
		// The second sender's two messages put its conversation on top with count 2, name 小王 and
		// last text 记得带伞; the first stays below with count 1.
		AppHost.waitFor("the newer conversation on top, two unread", () -> list.getChildCount() == 2
				&& AppHost.shownTexts(list.getChildAt(0)).containsAll(Arrays.asList("2", "小王", "记得带伞"))
				&& AppHost.shownTexts(list.getChildAt(1)).containsAll(Arrays.asList("1", "小李", "晚上见")));

		View row = list.getChildAt(0);
		// Presses at the row's vertical middle, 10 px from the list's right edge, then moves left
		// 60 px every 10 ms up to 300 px and lifts there, which makes a left swipe.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 5; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x - step * 60, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		// The delete button is the first child of the row's second child, the part that the swipe
		// reveals.
		View delete = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
		// The button counts as revealed once its left edge plus its parent's offset lies within
		// the list's width.
		AppHost.waitFor("the delete button", () -> delete.getLeft() + ((View) delete.getParent()).getLeft() < list.getWidth());
		delete.performClick();
		AppHost.waitFor("the swiped conversation gone", () -> list.getChildCount() == 1
				&& AppHost.shownTexts(list).containsAll(Arrays.asList("小李", "晚上见")));

		// The only row left is the first sender's conversation, so its chat intent must carry that
		// sender's JID.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(first.getString("userId") + "@" + SmackImpl.XMPP_DOMAIN, chat.getStringExtra("jid"));
	}
}
