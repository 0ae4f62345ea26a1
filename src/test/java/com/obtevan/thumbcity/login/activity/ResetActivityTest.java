/*
 * Runs the forgotten-password flow. An account is registered through AppHost, and the reset screen
 * is opened from the login screen's link. The screen is filled with the code fetched for the
 * purpose "forget" and a new password, and then the new password logs in. Success means the same
 * userId as the registration, an XMPP login with the new password, and the reset save path sent
 * over TLS.
 */
package com.obtevan.thumbcity.login.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
public class ResetActivityTest {

	@Test
	public void forgottenPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, "pw123456");
		Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.login_loginpage_forgetpassword).performClick();
		// Robolectric only records the started intent; it is popped here and the reset screen is
		// started from it.
		Activity reset = AppHost.start(shadowOf(login).getNextStartedActivity());

		((EditText) reset.findViewById(R.id.login_resetpage_phonenumber)).setText(mobile);
		reset.findViewById(R.id.login_resetpage_sendverify).performClick();
		((EditText) reset.findViewById(R.id.login_resetpage_verify)).setText(AppHost.awaitSmsCode(mobile, "forget"));
		((EditText) reset.findViewById(R.id.login_resetpage_password)).setText("newpass88");
		reset.findViewById(R.id.login_resetpage_save).performClick();
		// The reset screen's closing is taken as the sign that the save was accepted before the
		// new password is tried.
		AppHost.waitFor("the reset screen to close", reset::isFinishing);

		final Activity again = LoginActivityTest.logIn(mobile, "newpass88");
		AppHost.waitFor("the login with the new password", again::isFinishing);
		assertEquals(user.getString("userId"), ApplicationSys.userInforManager.getUserId());
		// The XMPP server must accept the new password too, not just the HTTP login.
		AppHost.waitFor("the XMPP login with the new password", () -> ApplicationSys.msgServer.isAuthenticated());
		AppHost.assertSentOverTls("/user/passResetSave.do");
	}
}
