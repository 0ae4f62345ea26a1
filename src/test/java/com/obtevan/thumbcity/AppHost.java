package com.obtevan.thumbcity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests need around the app: waiting for its main looper and background work, and the
 * stand-in backend's own HTTP paths to prepare data (users, events) the way the app creates them.
 */
public final class AppHost {

	public static final String BACKEND = "http://app.service.example";

	private AppHost() {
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
		HttpURLConnection c = (HttpURLConnection) new URL(BACKEND + pathAndQuery).openConnection();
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
		JSONObject body = new JSONObject().put("userId", user.getString("userId")).put("key", user.getString("key"))
				.put("activityTitle", title).put("description", title).put("startDate", "2099-01-01 10:00:00")
				.put("address", "徐汇区漕溪北路").put("activeType", "1").put("city", "上海").put("isSimple", "Y")
				.put("isEnroll", "Y").put("isFree", "Y").put("area", "徐汇区").put("source", "来自个人");
		return post("/mobile/ios/bbgo/publishActivity.do", body.toString()).getJSONObject("activityId");
	}

	/** A fresh account, logged in through the app's login screen (app and XMPP); register.do's reply plus "mobile". */
	public static JSONObject loggedInUser(String password) throws Exception {
		String mobile = newMobile();
		JSONObject user = register(mobile, password).put("mobile", mobile);
		Activity login = pressLogin(mobile, password);
		waitFor("the login screen to close", login::isFinishing);
		return user;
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

	/** The main page's home avatar pressed: the activity it opens (the profile page when logged in). */
	public static Activity openMyProfile() throws Exception {
		Activity page = start(new Intent(RuntimeEnvironment.getApplication(),
				com.obtevan.thumbcity.event.activity.MainActivityPage.class));
		page.findViewById(R.id.ivfag_logo).performClick();
		return start(shadowOf(page).getNextStartedActivity());
	}
}
