/*
 * Base for the app's background message service: it offers no binding interface, asks to be
 * restarted after being killed, and posts one status bar notification per sender. On creation it
 * obtains the vibrator, a partial wake lock and the notification manager, all of which
 * notifyClient needs. Per-sender state lives in two maps keyed by jid, a running unread count and
 * a stable notification id, so a new message from the same sender replaces that sender's
 * notification instead of adding another. resetNotificationCounter and clearNotification clear
 * that state piece by piece.
 */
package com.obtevan.thumbcity.message.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.PreferenceUtils;
import com.obtevan.thumbcity.message.activity.PrivateChatActivity;
import com.obtevan.thumbcity.message.modle.Msg;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseService extends Service {
	private static final String TAG = "BaseService";

	protected static int SERVICE_NOTIFICATION = 1;

	/** PowerManager.WakeLock for this service */
	protected PowerManager.WakeLock mWakeLock;
	private static final String APP_NAME = "xx";

	/**
	 * Returns null, so binding to this service yields no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "called onBind()");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "called onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d(TAG, "called onRebind()");
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "called onCreate()");
		super.onCreate();

		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		this.mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"xx");
		addNotificationMGR();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "called onDestroy()");
		super.onDestroy();
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "called onStartCommand()");
		return Service.START_STICKY;
	}

	/*************************************************************************************************/
	/************************************** NotificationMGR **************************************/
	private static final int MAX_TICKER_MSG_LEN = 50;

	private NotificationManager mNotificationManager;
	private Intent mNotificationIntent;
	private Vibrator mVibrator;

	private Notification mNotification;
	/**
	 * Incremented before each new id is handed out, so the first sender gets id 3, the next 4.
	 */
	private int mLastNotificationId = 2;

	/**
	 * Unread count per sender jid, used for the notification's number.
	 */
	private Map<String, Integer> mNotificationCount = new HashMap<String, Integer>(
			2);
	/**
	 * Notification id per sender jid; nothing here removes entries, so a sender keeps its id for
	 * the service's lifetime.
	 */
	private Map<String, Integer> mNotificationId = new HashMap<String, Integer>(
			2);

	/**
	 * Must run in onCreate before any notifyClient call; the single Intent created here is reused,
	 * with its extras rewritten, for every notification.
	 */
	private void addNotificationMGR() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationIntent = new Intent(this, PrivateChatActivity.class);
	}

	/**
	 * Does nothing when showNotification is false. message is the raw JSON body, which
	 * setNotification parses for the displayed text and the extras.
	 */
	protected void notifyClient(String fromJid, String fromUserName,
			String message, boolean showNotification) {
		if (showNotification) {

			// Holding the wake lock keeps the CPU running while the notification is built, the
			// device vibrates and the notification is posted.
			mWakeLock.acquire();

			setNotification(fromJid, fromUserName, message);

			// Must follow setNotification: that call creates a fresh Notification and assigns its
			// flags outright, which would discard the light flag if it were set first.
			setLEDNotification();

			int notifyId = 0;

			if (mNotificationId.containsKey(fromJid)) {
				notifyId = mNotificationId.get(fromJid);
			} else {
				mLastNotificationId += 1;
				notifyId = mLastNotificationId;
				mNotificationId.put(fromJid, notifyId);
			}

			// Vibration, like the ticker and LED settings, is on unless the preference is
			// explicitly false.
			boolean vibraNotify=PreferenceUtils.getPrefBoolean(this, "vibration_list", true);	
			if (vibraNotify) {
				mVibrator.vibrate(400);
			}
			mNotificationManager.notify(notifyId, mNotification);

			mWakeLock.release();
		}
	}

	private void setNotification(String fromJid, String fromUserId,
			String message) {
		int mNotificationCounter = 0;
		// Update the notification bar
		// +1 notification..
		if (mNotificationCount.containsKey(fromJid)) {
			mNotificationCounter = mNotificationCount.get(fromJid);
		}
		++mNotificationCounter;
		mNotificationCount.put(fromJid, mNotificationCounter);

		final String tickerText;
		// Falls back to the jid when the given name is null or empty.
		final String fromName = (fromUserId == null || fromUserId.length() == 0) ? fromJid
				: fromUserId;

		Msg msg = Msg.analyseMsgBody(message);
		message = msg.getMsg();

		boolean isTicker = PreferenceUtils.getPrefBoolean(this, "ticker", true);
		if (isTicker) {
			// Worked cases: a newline at index 10 in a 30-character text gives the first 10
			// characters plus " [...]"; no newline and 80 characters gives the first 50 plus "
			// [...]"; a short single-line text stays whole because the length remains 0.
			int tickerLen = message.indexOf('\n');
			if (tickerLen < 0)
				tickerLen = 0;

			if (tickerLen > MAX_TICKER_MSG_LEN || message.length() > MAX_TICKER_MSG_LEN)
				tickerLen = MAX_TICKER_MSG_LEN;

			final String tickerMsg;

			if (tickerLen > 0) {
				tickerMsg = message.substring(0, tickerLen)
						+ " [...]";
			} else {
				tickerMsg = message;
			}
			tickerText = fromName + ":\n" + tickerMsg;
		} else {
			tickerText = fromName;
		}

		mNotification = new Notification(R.drawable.sendmsg_dark, tickerText,
				System.currentTimeMillis());

		Uri chatData = Uri.parse(fromJid);
		Bundle extras = new Bundle();
		// jid is rebuilt from the parsed sender userId and a fixed host, so it can differ from
		// fromJid.
		extras.putString("jid", msg.getUserId() + "@" + "203.0.113.10");
		extras.putString("remoteUsserId", msg.getUserId());
		extras.putString("logoUrl", msg.getLogoId());
		extras.putString("nickName", msg.getNickName());
		extras.putString("contentId", msg.getContentId());
		extras.putString("actId", msg.getActId());
		extras.putString("actTitle", msg.getActTitle());
		mNotificationIntent.putExtras(extras);
		mNotificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// One request code per sender, so each sender's notification keeps its own extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, fromJid.hashCode(),
				mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


		mNotification.setLatestEventInfo(this, fromName, message,
				contentIntent);

		// The number badge is only set from the second unread message onward.
		if (mNotificationCounter > 1) {
			mNotification.number = mNotificationCounter;
		}

		// Auto-cancel removes the notification once the user taps it.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	private void setLEDNotification() {
		boolean isLEDNotify=PreferenceUtils.getPrefBoolean(this, "led", true);	
		if (isLEDNotify) {
			// Magenta light, 300 ms on and 1000 ms off.
			mNotification.ledARGB = 0xffff00ff;
			mNotification.ledOnMS = 300;
			mNotification.ledOffMS = 1000;
			mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
	}

	/**
	 * Removes only the count, so the next message from this jid starts again at 1 while its
	 * notification id is kept.
	 */
	public void resetNotificationCounter(String userJid) {
		mNotificationCount.remove(userJid);
	}

	/**
	 * Cancels the posted notification but keeps the count, so the next notification from this jid
	 * continues the old number unless resetNotificationCounter was called.
	 */
	public void clearNotification(String Jid) {
		if (mNotificationId.containsKey(Jid)) {
			final int notifyId = mNotificationId.get(Jid);
			mNotificationManager.cancel(notifyId);
		}
	}
}
