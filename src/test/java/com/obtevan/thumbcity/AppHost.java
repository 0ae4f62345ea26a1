package com.obtevan.thumbcity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.smack.SmackImpl;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests need around the app: waiting for its main looper and background work, and the
 * stand-in backend's own HTTP paths to prepare data (users, events) the way the app creates them.
 */
public final class AppHost {

	public static final String BACKEND = "http://app.service.example";

	/**
	 * The addresses the app's own connections open: each asks the default ProxySelector for its way (the tests'
	 * go direct). One list for the JVM, kept in its properties, as each Robolectric sandbox loads this class anew.
	 */
	private static final List<URI> OPENED = opened();

	@SuppressWarnings("unchecked")
	private static List<URI> opened() {
		synchronized (System.getProperties()) {
			Object list = System.getProperties().get(AppHost.class.getName());
			if (list == null) {
				final List<URI> opened = Collections.synchronizedList(new ArrayList<URI>());
				ProxySelector.setDefault(new ProxySelector() {
					@Override
					public List<Proxy> select(URI uri) {
						opened.add(uri);
						return Collections.singletonList(Proxy.NO_PROXY);
					}

					@Override
					public void connectFailed(URI uri, SocketAddress address, IOException e) {
					}
				});
				System.getProperties().put(AppHost.class.getName(), list = opened);
			}
			return (List<URI>) list;
		}
	}

	private AppHost() {
	}

	/** Fails unless the app has called each of these paths with the user's key or password, and each time over TLS. */
	public static void assertSentOverTls(String... paths) {
		for (String path : paths) {
			List<String> schemes = new ArrayList<String>();
			synchronized (OPENED) {
				for (URI uri : OPENED) {
					if (uri.getPath() != null && uri.getPath().endsWith(path)
							&& ("&" + uri.getQuery()).matches(".*&(key|password)=[^&].*")) {
						schemes.add(uri.getScheme());
					}
				}
			}
			if (schemes.isEmpty() || schemes.contains("http")) {
				fail(path + " was opened over " + schemes);
			}
		}
	}

	/** Runs the main looper until the condition holds, or fails after the timeout. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Starts the program as Android does: the LAUNCHER activity the manifest names, then each
	 * activity it starts in turn, until one stays; returns that one.
	 */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity current = start(intent);
		for (Intent next; (next = awaitStarted(current)) != null;) {
			current = start(next);
		}
		return current;
	}

	/** Builds and shows the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity this one starts, or null once it has settled without starting one. */
	private static Intent awaitStarted(Activity activity) throws Exception {
		long settled = System.currentTimeMillis() + 3000;
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			if (!activity.isFinishing() && System.currentTimeMillis() > settled) {
				return null;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Waits for the request an activity makes for a result whose action or class name is the
	 * given one (Robolectric also lists plain starts there; they are skipped).
	 */
	public static org.robolectric.shadows.ShadowActivity.IntentForResult awaitRequest(Activity activity,
			String actionOrClass) throws Exception {
		final org.robolectric.shadows.ShadowActivity.IntentForResult[] found = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
		waitFor("a request for " + actionOrClass, () -> {
			for (org.robolectric.shadows.ShadowActivity.IntentForResult r; found[0] == null
					&& (r = shadowOf(activity).getNextStartedActivityForResult()) != null;) {
				Intent i = r.intent;
				if (actionOrClass.equals(i.getAction())
						|| (i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName()))) {
					found[0] = r;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The texts of the views shown under root, in layout order. */
	public static List<String> shownTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** A fresh mobile number, so that tests never share an account. */
	public static String newMobile() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	public static JSONObject get(String pathAndQuery) throws Exception {
		return request("GET", pathAndQuery, null);
	}

	public static JSONObject post(String pathAndQuery, String json) throws Exception {
		return request("POST", pathAndQuery, json);
	}

	private static JSONObject request(String method, String pathAndQuery, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BACKEND + pathAndQuery).openConnection(Proxy.NO_PROXY);
		c.setRequestMethod(method);
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return new JSONObject(body.toString("UTF-8"));
	}

	public static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** The code the SMS stand-in last sent to this mobile. */
	public static String smsCode(String mobile) throws Exception {
		return get("/stub/sms?mobile=" + mobile).getString("code");
	}

	/** Waits (running the main looper) until the SMS stand-in has sent this mobile a code of this type. */
	public static String awaitSmsCode(final String mobile, final String type) throws Exception {
		final String[] code = new String[1];
		waitFor("an SMS code for " + mobile, () -> {
			try {
				JSONObject sms = get("/stub/sms?mobile=" + mobile);
				code[0] = type.equals(sms.optString("type")) ? sms.getString("code") : null;
			} catch (java.io.FileNotFoundException e) {
				code[0] = null;
			}
			return code[0] != null;
		});
		return code[0];
	}

	/** The texts of the dialog shown last, or an empty list when none is showing. */
	public static List<String> dialogTexts() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : shownTexts(dialog.getWindow().getDecorView());
	}

	/** Registers an account through the SMS code as the register screen does; returns register.do's reply. */
	public static JSONObject register(String mobile, String password) throws Exception {
		JSONObject sent = get("/mobile/ios/user/sendCode.do?type=register&mobile=" + mobile);
		get("/mobile/ios/user/comfirmCode.do?mobile=" + mobile + "&submitCode=" + smsCode(mobile)
				+ "&sendCode=" + enc(sent.getString("sendCode")) + "&sendTime=" + enc(sent.getString("sendTime"))
				+ "&firstMobile=" + mobile);
		return post("/mobile/ios/user/register.do?mobile=" + mobile + "&password=" + password, "");
	}

	/** Publishes an event of type 1 as the given user; returns the ids (activityId, contentId, groupId). */
	public static JSONObject publishEvent(JSONObject user, String title) throws Exception {
		return publishEvent(user, title, "");
	}

	/** Publishes an event of type 1 as the given user, in the topic subjectId unless it is ""; returns its ids. */
	public static JSONObject publishEvent(JSONObject user, String title, String subjectId) throws Exception {
		JSONObject body = new JSONObject().put("userId", user.getString("userId")).put("key", user.getString("key"))
				.put("activityTitle", title).put("description", title).put("startDate", "2099-01-01 10:00:00")
				.put("address", "徐汇区漕溪北路").put("activeType", "1").put("city", "上海").put("isSimple", "Y")
				.put("isEnroll", "Y").put("isFree", "Y").put("area", "徐汇区")
				.put("source", subjectId.isEmpty() ? "来自个人" : "来自话题").putOpt("subjectId", subjectId.isEmpty() ? null : subjectId)
				.put("itemQryDTO", new org.json.JSONArray().put(ticketItem("", 0, "2099-01-01 10:00:00", 10, "1")));
		return post("/mobile/ios/bbgo/publishActivity.do", body.toString()).getJSONObject("activityId");
	}

	/** One ticket item of a publishActivity.do body, as the app's release.jsonbean.Cost sends it. */
	public static JSONObject ticketItem(String name, int price, String startTime, int maxEnroll, String purchaseLimit)
			throws Exception {
		return new JSONObject().put("itemName", name).put("price", price).put("startTime", startTime)
				.put("maxEnroll", maxEnroll).put("purchaseLimit", purchaseLimit);
	}

	/** Publishes an event with these ticket items (isSimple "N", the advanced detail); returns its ids. */
	public static JSONObject publishTicketedEvent(JSONObject user, String title, org.json.JSONArray items) throws Exception {
		JSONObject body = new JSONObject().put("userId", user.getString("userId")).put("key", user.getString("key"))
				.put("activityTitle", title).put("description", title).put("startDate", "2099-01-01 10:00:00")
				.put("address", "徐汇区漕溪北路").put("activeType", "1").put("city", "上海").put("isSimple", "N")
				.put("isEnroll", "Y").put("isFree", "N").put("area", "徐汇区").put("source", "来自个人").put("itemQryDTO", items);
		return post("/mobile/ios/bbgo/publishActivity.do", body.toString()).getJSONObject("activityId");
	}

	/** Enrols the user in the event's first ticket item with one ticket, as the detail's "participate" does; iospay.do's reply. */
	public static JSONObject enrol(JSONObject user, String activityId) throws Exception {
		String auth = "userId=" + user.getString("userId") + "&key=" + user.getString("key");
		JSONObject detail = get("/mobile/ios/bbgo/iosdetail.do?" + auth + "&conid=&actid=" + activityId);
		String itemId = detail.getJSONArray("items").getJSONObject(0).getJSONArray("itemDTO").getJSONObject(0).getString("itemId");
		JSONObject bill = new JSONObject().put("actId", activityId).put("memo", "").put("userId", user.getString("userId"))
				.put("key", user.getString("key"))
				.put("payItems", new org.json.JSONArray().put(new JSONObject().put("count", 1).put("itemId", itemId)));
		return post("/mobile/ios/bbgo/iospay.do", bill.toString());
	}

	/** Logs the app in through its login screen and waits until the screen closes. */
	public static void logIn(String mobile, String password) throws Exception {
		Activity login = pressLogin(mobile, password);
		waitFor("the login screen to close", login::isFinishing);
	}

	/** The login screen, filled in and its login button pressed. */
	public static Activity pressLogin(String mobile, String password) throws Exception {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(),
				com.obtevan.thumbcity.login.activity.LoginActivity.class));
		((android.widget.EditText) login.findViewById(R.id.login_loginpage_phonenumber)).setText(mobile);
		((android.widget.EditText) login.findViewById(R.id.login_loginpage_password)).setText(password);
		login.findViewById(R.id.login_loginpage_loginbtn).performClick();
		return login;
	}

	/** Starts an event's detail as an event row does (extras actid, conid). */
	public static Activity openEventDetail(JSONObject ids) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				com.obtevan.thumbcity.event.activity.EventDetailActivity.class);
		intent.putExtra("actid", ids.getString("activityId"));
		intent.putExtra("conid", ids.getString("contentId"));
		return start(intent);
	}

	/** Clicks the view showing this text in the dialog shown last (a menu item, a choice, a button). */
	public static void clickInDialog(String text) throws Exception {
		final View[] found = new View[1];
		waitFor("\"" + text + "\" in a dialog", () -> {
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			found[0] = d == null || !d.isShowing() ? null : viewWithText(d.getWindow().getDecorView(), text);
			return found[0] != null;
		});
		found[0].performClick();
	}

	/**
	 * Waits until the app's AsyncTasks are all done and their results handed to the main thread: the pool
	 * idle in three checks in a row, since a task just handed to a pool thread shows neither as active
	 * nor as queued for a moment.
	 */
	public static void settle() throws Exception {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		int[] idleChecks = { 0 };
		waitFor("the app's background work", () -> (idleChecks[0] = pool.getActiveCount() == 0
				&& pool.getQueue().isEmpty() ? idleChecks[0] + 1 : 0) >= 3);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A screen started for a result has finished: its result goes to the screen that asked (the request
	 * it made), which then comes to the front again, as the system does.
	 */
	public static void returnResult(Activity caller, Intent request, Activity finished) {
		android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(caller);
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		in.callActivityOnResume(caller);
	}

	/** A fresh account, logged in through the app's login screen (app and XMPP); register.do's reply plus "mobile". */
	public static JSONObject loggedInUser(String password) throws Exception {
		String mobile = newMobile();
		JSONObject user = register(mobile, password).put("mobile", mobile);
		logIn(mobile, password);
		return user;
	}

	/** The user's password changed on another phone: the key this one holds is no longer valid. */
	public static void changePasswordElsewhere(JSONObject user) throws Exception {
		get("/mobile/ios/user/changePass.do?userId=" + user.getString("userId") + "&key=" + user.getString("key")
				+ "&oldPassword=pw123456&newPassword=pw654321");
	}

	/** The main page's home avatar pressed: the activity it opens (the profile page when logged in). */
	public static Activity openMyProfile() throws Exception {
		Activity page = start(new Intent(RuntimeEnvironment.getApplication(),
				com.obtevan.thumbcity.event.activity.MainActivityPage.class));
		page.findViewById(R.id.ivfag_logo).performClick();
		return start(shadowOf(page).getNextStartedActivity());
	}

	/**
	 * Creates a public topic as the app's create screens send it (a preset poster, one catalogue label),
	 * joined directly (isPermit "N") or on request ("Y"); returns publishSubject.do's reply (subjectId, contentId).
	 */
	public static JSONObject publishTopic(JSONObject user, String title, String isPermit) throws Exception {
		String auth = "userId=" + user.getString("userId") + "&key=" + user.getString("key");
		String poster = get("/mobile/subject/getAllPhotosInSubject.do?" + auth).getJSONArray("photos").getString(0);
		JSONObject body = new JSONObject().put("userId", user.getString("userId")).put("key", user.getString("key"))
				.put("subjectName", title).put("photoPoster", poster).put("detail", title + "，欢迎加入")
				.put("subjectStyle", "Y").put("isPermit", isPermit).put("personLabel", "").put("systemLabel", "1,")
				.put("isCertified", "N");
		return post("/mobile/subject/publishSubject.do", body.toString());
	}

	/** Opens the main page's Topics tab; returns the main page once the tab's lists have come. */
	public static Activity topicsTab() throws Exception {
		Activity page = start(new Intent(RuntimeEnvironment.getApplication(),
				com.obtevan.thumbcity.event.activity.MainActivityPage.class));
		page.findViewById(R.id.main_page_tab_topic).performClick();
		waitFor("the topics tab", () -> ((android.widget.GridView) page.findViewById(R.id.grid)).getCount() >= 2
				&& ((ViewGroup) page.findViewById(R.id.new_topic_linearlayout)).getChildCount() > 0);
		return page;
	}

	/** The shown view under root whose text is the given one (for tapping it), or null. */
	public static View viewWithText(View root, String text) {
		if (!root.isShown()) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row of the list (or cell of the grid) that shows the text. */
	public static View rowWithText(View list, String text) {
		View v = viewWithText(list, text);
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Topics tab → the topic's tile in the new strip: returns its TopicDetailActivity as the tap starts it. */
	public static Activity openNewTopic(String title) throws Exception {
		Activity page = topicsTab();
		View strip = page.findViewById(R.id.new_topic_linearlayout);
		waitFor("the topic in the new strip", () -> viewWithText(strip, title) != null);
		((View) viewWithText(strip, title).getParent()).findViewById(R.id.new_topic_item_image).performClick();
		return start(shadowOf(page).getNextStartedActivity());
	}

	/** Waits (running the main looper) until the app's saved account is logged in to XMPP. */
	public static void awaitXmppLogin() throws Exception {
		waitFor("the XMPP login", () -> ApplicationSys.msgServer != null && ApplicationSys.msgServer.isAuthenticated());
	}

	/** Another user's device: logs the account in to XMPP with Smack; each message it gets goes to inbox. */
	public static XMPPTCPConnection xmpp(JSONObject user, String password, Queue<Message> inbox) throws Exception {
		XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(SmackImpl.XMPP_DOMAIN).setHost(System.getProperty("xmpp.host"))
				.setSecurityMode(SecurityMode.disabled).setUsernameAndPassword(user.getString("userId"), password).build());
		c.addAsyncStanzaListener(s -> inbox.add((Message) s), MessageWithBodiesFilter.INSTANCE);
		c.connect().login();
		return c;
	}

	/** Sends from that device a message of the given type, its body as the app writes one. */
	public static void sendXmpp(XMPPTCPConnection c, String to, Message.Type type, Msg msg) throws Exception {
		c.sendStanza(c.getStanzaFactory().buildMessageStanza().to(JidCreate.from(to)).ofType(type)
				.setBody(Msg.toJson(msg)).build());
	}

	/** Adds a floor to the post as the user, as the post's page sends it; returns followArticle.do's reply (articleId). */
	public static JSONObject addFloor(JSONObject user, String articleId, String text) throws Exception {
		return post("/mobile/article/followArticle.do", new JSONObject().put("userId", user.getString("userId"))
				.put("key", user.getString("key")).put("articleContent", text).put("photos", "").put("articleId", articleId)
				.toString());
	}

	/** The user joins an open topic (joinSubject.do). */
	public static void joinTopic(JSONObject user, String subjectId) throws Exception {
		get("/mobile/subject/joinSubject.do?userId=" + user.getString("userId") + "&key=" + user.getString("key")
				+ "&subjectId=" + subjectId);
	}

	/** A topic's page → the post row showing this text tapped: the PostDetailActivity it starts. */
	public static Activity openPost(Activity topicDetail, String text) throws Exception {
		View list = topicDetail.findViewById(R.id.topic_detail_post_list);
		waitFor("the post in the topic's list", () -> viewWithText(list, text) != null);
		View row = viewWithText(list, text);
		while (row.findViewById(R.id.topic_detail_postitem_container) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.topic_detail_postitem_container).performClick();
		return start(shadowOf(topicDetail).getNextStartedActivity());
	}

	/** The activity comes to the front again after a screen it started over it finished (onPause, onResume). */
	public static void resume(Activity activity) {
		android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(activity);
		in.callActivityOnResume(activity);
	}

	/** Publishes a post in the topic as the user with these pictures, as PublishArticle uploads and sends them; publishArticle.do's reply. */
	public static JSONObject publishPost(JSONObject user, String subjectId, String text, byte[]... pictures) throws Exception {
		StringBuilder ids = new StringBuilder();
		if (pictures.length > 0) {
			JSONArray uploaded = upload(user, pictures);
			for (int i = 0; i < uploaded.length(); i++) {
				ids.append(i == 0 ? "" : ",").append(uploaded.getLong(i));
			}
		}
		return post("/mobile/article/publishArticle.do", new JSONObject().put("userId", user.getString("userId"))
				.put("key", user.getString("key")).put("articleContent", text).put("photos", ids).put("subjectId", subjectId)
				.put("articleTitle", "").toString());
	}

	/** Uploads pictures as the post screens do (batchPhotoUpload.do, multipart); their ids. */
	public static JSONArray upload(JSONObject user, byte[]... pictures) throws Exception {
		String boundary = "----picture";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] p : pictures) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n\r\n").getBytes("UTF-8"));
			body.write(p);
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(BACKEND + "/mobile/article/batchPhotoUpload.do?type=article&userId="
				+ user.getString("userId") + "&key=" + user.getString("key") + "&num=" + pictures.length).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.getOutputStream().write(body.toByteArray());
		return new JSONObject(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("photos");
	}

	/** Clicks the view with this id in the popup window shown last (a post's menus). */
	public static void clickInPopup(int id) {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	/** The user scrolls a pull-to-refresh view to its end, drags it further up and lets go (for more). */
	public static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshBase<?> view) {
		View inner = view.getRefreshableView();
		inner.scrollTo(0, ((ViewGroup) inner).getChildAt(0).getHeight());
		long t = android.os.SystemClock.uptimeMillis();
		int y = view.getHeight() - 5;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, y, 0));
		for (; y > -view.getHeight(); y -= 20) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 50, y, 0));
	}

	/** A topic's page as a topic's tile starts it (subjectId, subjectName, contentId, publishBy); topic = publishTopic's reply. */
	public static Activity openTopic(JSONObject topic, String title, JSONObject publisher) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.obtevan.thumbcity.topic.activity.TopicDetailActivity.class);
		intent.putExtra("subjectId", topic.getString("subjectId"));
		intent.putExtra("subjectName", title);
		intent.putExtra("contentId", topic.getString("contentId"));
		intent.putExtra("publishBy", publisher.getString("userId"));
		return start(intent);
	}

	/** Publishes an event of type 1 with a poster (a stock picture), as the release screen always sends one; returns its ids. */
	public static JSONObject publishEventWithPoster(JSONObject user, String title) throws Exception {
		JSONObject ids = publishEvent(user, title);
		byte[] poster;
		try (InputStream in = new URL(BACKEND + "/mobile/ios/photos/photoDown.do?phid=2").openStream()) {
			poster = in.readAllBytes();
		}
		post("/mobile/ios/bbgo/publishActivity.do", new JSONObject().put("userId", user.getString("userId"))
				.put("key", user.getString("key")).put("activityId", ids.getString("activityId"))
				.put("picture1", java.util.Base64.getEncoder().encodeToString(poster)).put("pictureName1", "1.png").toString());
		return ids;
	}

	/**
	 * The publisher's event detail → menu → "活动管理": the event's administration screen as the menu starts it,
	 * once its form is filled.
	 */
	public static Activity openEventAdministration(JSONObject ids) throws Exception {
		Activity detail = openEventDetail(ids);
		waitFor("the detail", () -> detail.findViewById(R.id.event_detail_container) != null
				&& ((ViewGroup) detail.findViewById(R.id.event_detail_container)).getChildCount() > 0);
		detail.findViewById(R.id.btn_go_titlebar).performClick();
		clickInDialog("活动管理");
		Activity admin = start(shadowOf(detail).getNextStartedActivity());
		waitFor("the administration form", () -> admin.findViewById(R.id.ed_name_act) != null
				&& ((TextView) admin.findViewById(R.id.ed_name_act)).getText().length() > 0);
		return admin;
	}

	/** Publishes an event of the given type code starting at startDate ("yyyy-MM-dd HH:mm:ss"); returns its ids. */
	public static JSONObject publishEvent(JSONObject user, String title, String type, String startDate) throws Exception {
		JSONObject body = new JSONObject().put("userId", user.getString("userId")).put("key", user.getString("key"))
				.put("activityTitle", title).put("description", title).put("startDate", startDate)
				.put("address", "徐汇区漕溪北路").put("activeType", type).put("city", "上海").put("isSimple", "Y")
				.put("isEnroll", "Y").put("isFree", "Y").put("area", "徐汇区").put("source", "来自个人");
		return post("/mobile/ios/bbgo/publishActivity.do", body.toString()).getJSONObject("activityId");
	}

	/** Clicks the view that holds (or is) the text shown under root, or fails when none is shown. */
	public static void clickText(View root, String text) {
		View found = viewWithText(root, text);
		if (found == null) {
			fail("not shown: " + text);
		}
		while (!found.isClickable() && found.getParent() instanceof View) {
			found = (View) found.getParent();
		}
		found.performClick();
	}

	/** Waits for the activity this one starts next, and starts it as the system would. */
	public static Activity next(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("an activity started by " + from.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(next[0]);
	}

	/** Pulls a list down by hand and lets it go, as the user does to refresh it; a second passes. */
	public static void pullToRefresh(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 200; y <= 700; y += 100) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, 100, 700, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}
}
