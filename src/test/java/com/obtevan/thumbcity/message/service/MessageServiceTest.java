/*
 * Checks how the running app reacts to incoming private messages. With a saved account launched
 * and logged into XMPP, a second user's client sends two chat messages. The test then reads the
 * shadow notification manager and vibrator, and replays the notification's tap intent. A single
 * notification numbered two shows that the messages from one sender are merged. The chat opened
 * from it must show both texts.
 */
package com.obtevan.thumbcity.message.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A private message that arrives while the app runs: the phone vibrates and one notification for
 * the sender shows; tapping it opens the chat with that sender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class MessageServiceTest {

	private static final String PASSWORD = "pw123456";
	private static JSONObject user;
	private static JSONObject peer;
	private XMPPTCPConnection peerDevice;

	@BeforeClass
	public static void savedAccount() throws Exception {
		String mobile = AppHost.newMobile();
		user = AppHost.register(mobile, PASSWORD);
		peer = AppHost.register(AppHost.newMobile(), PASSWORD);
		HostedApplication.savedAccount = new String[] { user.toString(), mobile, PASSWORD };
	}

	@After
	public void close() {
		HostedApplication.savedAccount = null;
		if (peerDevice != null) {
			peerDevice.disconnect();
		}
	}

	@Test
	public void incomingMessageNotifiesAndTheNotificationOpensTheChat() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHost.launch();
		AppHost.awaitXmppLogin();
		// Only the connection is used here; the queue is passed because the helper takes one, and
		// nothing reads it.
		peerDevice = AppHost.xmpp(peer, PASSWORD, new ConcurrentLinkedQueue<Message>());
		String to = user.getString("userId") + "@" + SmackImpl.XMPP_DOMAIN;
		// Sent in order, so the second text is the latest and is the one the ticker must show.
		for (String text : new String[] { "在吗", "明天的活动还去吗" }) {
			AppHost.sendXmpp(peerDevice, to, Message.Type.chat,
					new Msg(text, "", "", "", "2026-12-14 10:00:00", "小李", "", peer.getString("userId")));
		}
		// Both conditions are waited on together: one notification with number 2 means the second
		// message updated the first notification instead of adding another.
		AppHost.waitFor("the second message's notification", () -> shadowOf(manager).getAllNotifications().size() == 1
				&& shadowOf(manager).getAllNotifications().get(0).number == 2);
		// The shadow records the duration of the last vibrate call, 400 milliseconds here.
		assertEquals(400, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The ticker is the sender's nickname, a colon, a newline, then the latest message text.
		assertEquals("小李:\n明天的活动还去吗", notification.tickerText.toString());
		// The PendingIntent's saved intent is what a tap would fire; starting it directly replays
		// the tap.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PrivateChatActivity.class.getName(), tapped.getComponent().getClassName());
		Activity chat = AppHost.start(tapped);
		// The test puts no extras of its own into this intent, so the title comes from what the
		// notification's intent carries.
		assertEquals("小李", ((TextView) chat.findViewById(R.id.tv_title_titlebar)).getText().toString());
		// Both messages must appear, so the chat shows messages received before it was opened.
		AppHost.waitFor("the two messages in the chat", () -> AppHost.shownTexts(chat.getWindow().getDecorView())
				.containsAll(Arrays.asList("在吗", "明天的活动还去吗")));
	}
}
