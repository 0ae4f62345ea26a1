/*
 * Drives the login screen against the backend that AppHost reaches. logIn types a mobile and a
 * password into the screen and presses login. The tests first register an account through AppHost,
 * then read the outcome from the shared ApplicationSys.userInforManager and msgServer. A correct
 * password closes the screen, stores the server's userId and key, and then authenticates XMPP. A
 * wrong password keeps the screen open with the server's text, and empty fields show the app's own
 * check string.
 */
package com.obtevan.thumbcity.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class LoginActivityTest {

	/** Fills the login screen and presses login. */
	static Activity logIn(String mobile, String password) throws Exception {
		Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_loginpage_phonenumber)).setText(mobile);
		((EditText) login.findViewById(R.id.login_loginpage_password)).setText(password);
		// Returns as soon as the button is clicked, because the login's result comes later;
		// callers wait for isFinishing or for a dialog themselves.
		login.findViewById(R.id.login_loginpage_loginbtn).performClick();
		return login;
	}

	@Test
	public void registeredAccountLogsInToTheAppAndToXmpp() throws Exception {
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		final Activity login = logIn(mobile, "pw123456");
		// The closing of the screen is the test's sign that the login answer has been handled, so
		// the stored user state is read only after it.
		AppHost.waitFor("the login screen to close", login::isFinishing);
		assertTrue(ApplicationSys.userInforManager.isLogined());
		assertEquals(user.getString("userId"), ApplicationSys.userInforManager.getUserId());
		assertEquals(user.getString("key"), ApplicationSys.userInforManager.getKey());
		// XMPP authentication comes after the HTTP login, so it gets its own wait.
		AppHost.waitFor("the XMPP login", () -> ApplicationSys.msgServer.isAuthenticated());
		AppHost.assertSentOverTls("/user/check.do");
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
		String mobile = AppHost.newMobile();
		AppHost.register(mobile, "pw123456");
		final Activity login = logIn(mobile, "wrong-password");
		// Waits for the text the server returned, not a client string.
		AppHost.waitFor("the error dialog", () -> AppHost.dialogTexts().contains("手机号或密码错误"));
		assertFalse(login.isFinishing());
		assertFalse(ApplicationSys.userInforManager.isLogined());
	}

	@Test
	public void emptyFieldsShowTheCheckDialog() throws Exception {
		logIn("", "");
		// The expected notice is read from the app's resources, so the test follows whatever
		// R.string.login_loginpage_checkinfo holds.
		String notice = RuntimeEnvironment.getApplication().getString(R.string.login_loginpage_checkinfo);
		AppHost.waitFor("the check dialog", () -> AppHost.dialogTexts().contains(notice));
	}
}
