package com.obtevan.thumbcity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.userinfor.AccountInfoManager;
import com.obtevan.thumbcity.message.service.MessageService;

import org.robolectric.Robolectric;

/**
 * The app's Application as Android hosts it. Robolectric does not create and bind services the
 * way the system does, so before ApplicationSys.onCreate runs this does the system's part: it
 * creates MessageService and answers ApplicationSys's bindService with the service's own binder.
 * A test may also leave an account saved by an earlier run of the app (savedAccount).
 */
public class HostedApplication extends ApplicationSys {

	/** check.do's reply, mobile and password of an account the app saved before this start; null for none */
	public static String[] savedAccount;

	@Override
	public void onCreate() {
		// The saved account is stored before super.onCreate, because that is where ApplicationSys
		// reads it and logs in with check.do and XMPP.
		if (savedAccount != null) {
			new AccountInfoManager(this).initAccountInfo(savedAccount[0], savedAccount[1], savedAccount[2]);
		}
		// Both steps must come before super.onCreate, which calls bindService; only a bind whose
		// intent matches this one, with action "app_login", gets the service's binder.
		Intent intent = new Intent(this, MessageService.class).setAction("app_login");
		MessageService service = Robolectric.buildService(MessageService.class, intent).create().get();
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(this, MessageService.class), service.onBind(intent));
		super.onCreate();
	}
}
