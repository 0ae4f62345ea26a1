/*
 * Checks that an account saved through one AccountInfoManager is read back by a second one on the
 * same Application, so the login reply's fields, mobile and password outlive the object that
 * stored them.
 */
package com.obtevan.thumbcity.common.userinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountInfoManagerTest {

	@Test
	public void loginReplyIsKeptAcrossManagers() {
		new AccountInfoManager(RuntimeEnvironment.getApplication()).initAccountInfo(
				"{\"nickName\":\"小明\",\"userId\":\"17\",\"logoUrl\":\"5\",\"key\":\"k1\"}", "13800000000", "pw");
		// A fresh manager, so each value must come from what initAccountInfo stored, not from one
		// instance's fields.
		AccountInfoManager again = new AccountInfoManager(RuntimeEnvironment.getApplication());
		assertTrue(again.isLogined());
		assertEquals("17", again.getUserId());
		assertEquals("k1", again.getKey());
		assertEquals("13800000000", again.getMobile());
		assertEquals("pw", again.getPassWord());
	}
}
