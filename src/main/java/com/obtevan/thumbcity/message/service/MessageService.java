/*
 * Runs the XMPP session for the app as a bound service that owns one SmackImpl, created in
 * onCreate. Network work is queued on a single-thread executor, so login, joins and sends run off
 * the caller's thread one at a time, in the order they were called. JoinAllGroupChat blocks until
 * its task finishes, and a few calls touch the content providers directly on the caller's thread.
 * Listeners register through the callback list and get 0 after a successful login and -1 after a
 * failed one. SmackImpl also reports connection errors to them, and it calls joinGroupChat and
 * newMessage when stanzas arrive.
 */
package com.obtevan.thumbcity.message.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.smack.SmackException;
import com.obtevan.thumbcity.message.smack.SmackImpl;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息服务：在后台线程上登录XMPP、加入群聊和发送消息（按调用顺序依次执行，先加入后发送），
 * 连接状态通过IConnectionStatusCallback通知（0已登录，-1断开）。
 */
public class MessageService extends BaseService {

	private static final String TAG = "MessageService";

	private final IBinder mBinder = new XXBinder();
	/**
	 * The one worker thread gives a strict order: a join queued before a send has finished before
	 * the send starts.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * A copy-on-write list lets the executor and Smack threads iterate it while other code
	 * registers or unregisters callbacks, without a ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<IConnectionStatusCallback> mCallbacks = new CopyOnWriteArrayList<IConnectionStatusCallback>();
	private SmackImpl mSmackable;

	public class XXBinder extends Binder {
		public MessageService getService() {
			return MessageService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every method below dereferences mSmackable, so the service must be created before any of
		// them is called.
		mSmackable = new SmackImpl(this, getContentResolver());
	}

	@Override
	public IBinder onBind(Intent intent) {
		super.onBind(intent);
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// shutdownNow discards queued tasks and interrupts the running one, so unsent work queued
		// before destroy does not run.
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	public void registerConnectionStatusCallback(IConnectionStatusCallback callback) {
		mCallbacks.add(callback);
	}

	public void unRegisterConnectionStatusCallback(IConnectionStatusCallback callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * Callbacks run on whichever thread calls this (the executor, or Smack's listener for
	 * connection errors), not necessarily the main thread.
	 */
	public void connectionStatusChanged(int connectedState, String reason) {
		for (IConnectionStatusCallback callback : mCallbacks) {
			callback.connectionStatusChanged(connectedState, reason);
		}
	}

	/**
	 * 登录，已登录时不重复登录
	 */
	public void Login(final String account, final String password) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The check runs inside the task, so when two Login calls are queued, the second
				// sees the first one's authenticated session and returns.
				if (mSmackable.isAuthenticated()) {
					return;
				}
				try {
					// After a successful login, available presence is sent first, then the
					// messages stored while offline, and only then are listeners told the state is
					// 0.
					if (mSmackable.login(account, password)) {
						mSmackable.setStatusFromConfig();
						mSmackable.sendPendingMessages();
						connectionStatusChanged(0, "");
						return;
					}
					connectionStatusChanged(-1, "login failed");
				} catch (SmackException e) {
					Log.d(TAG, "login failed: " + e.getMessage());
					connectionStatusChanged(-1, e.getMessage());
				}
			}
		});
	}

	/**
	 * The task is only queued here, so true is returned before the disconnect has happened.
	 */
	public boolean logout() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				mSmackable.logout();
			}
		});
		return true;
	}

	public boolean isAuthenticated() {
		return mSmackable.isAuthenticated();
	}

	/**
	 * 在后台线程上调用（ApplicationSys），加入完成后返回
	 */
	public void JoinAllGroupChat(final Set<String> rooms) {
		// Blocks the caller until the joins finish. This must not be called from a task on
		// mExecutor, because the single thread would then wait on itself.
		runAndWait(new Runnable() {
			@Override
			public void run() {
				mSmackable.JoinAllGroupChat(rooms);
			}
		});
	}

	/**
	 * nickName is not passed on; since becomes the start of the history requested from the room.
	 */
	public void joinGroupChat(final String roomJid, final String nickName, final Date since) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// 群内昵称用用户ID，同名用户不会冲突
				mSmackable.joinChatRoom(roomJid, ApplicationSys.userInforManager.getUserId(), since);
			}
		});
	}

	public void sendGroupChatMessage(final String roomJid, final Msg msg) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				mSmackable.sendGroupChatMessage(roomJid, msg);
			}
		});
	}

	public void sendMessage(final String userJid, final Msg msg, final String remoteUserId,
			final String remoteLogoId, final String remoteNickName) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				mSmackable.sendMessage(userJid, msg, remoteUserId, remoteLogoId, remoteNickName);
			}
		});
	}

	public void addRosterItem(final String userJid, final String alias, final String group) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					mSmackable.addRosterItem(userJid, alias, group);
				} catch (SmackException e) {
					Log.d(TAG, "add roster item failed: " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread: it resets the unread count in the message centre and then
	 * clears that conversation's notification state.
	 */
	public void clearNewMsgCount(String jid) {
		mSmackable.clearNewMsgCount(jid);
		resetNotificationCounter(jid);
		clearNotification(jid);
	}

	public void removeHistoryMsg(String jid, int type) {
		mSmackable.removeHistoryMsg(jid, type);
	}

	public void refreshGroupChatItem(final String activityId) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				mSmackable.refreshGroupChatItem(activityId);
			}
		});
	}

	/**
	 * 收到私聊消息时发通知
	 */
	public void newMessage(String fromJid, String fromUserName, String body) {
		notifyClient(fromJid, fromUserName, body, true);
	}

	private void runAndWait(Runnable task) {
		try {
			// Any failure, interruption included, is only logged, so the caller cannot tell a
			// failed join from a successful one.
			mExecutor.submit(task).get();
		} catch (Exception e) {
			Log.d(TAG, "task failed: " + e);
		}
	}
}
