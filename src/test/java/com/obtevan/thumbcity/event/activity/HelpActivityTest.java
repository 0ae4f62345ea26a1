/*
 * Starts MainActivityPage directly, opens the More tab's help entry and then the feedback screen,
 * enters text and presses done. Each next screen is started from the intent the previous one
 * recorded, and the latest toast is read only after the feedback screen finishes.
 */
package com.obtevan.thumbcity.event.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** More → help → feedback: the feedback is sent and the backend thanks for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class HelpActivityTest {

	@Test
	public void helpPageLeadsToFeedbackWhichIsSent() throws Exception {
		Activity page = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivityPage.class));
		page.findViewById(R.id.main_page_tab_more).performClick();
		// The help entry may not be found until the More tab is built, so the wait checks for it
		// before the click.
		AppHost.waitFor("the more tab", () -> page.findViewById(R.id.more_help) != null);
		page.findViewById(R.id.more_help).performClick();
		Intent help = shadowOf(page).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

		Activity helpPage = AppHost.start(help);
		helpPage.findViewById(R.id.help_feedback).performClick();
		Activity feedback = AppHost.start(shadowOf(helpPage).getNextStartedActivity());
		((EditText) feedback.findViewById(R.id.agreefeed)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.tv_done_titlebar).performClick();
		// Finishing is the sign that the send completed, so the toast is checked only after it.
		AppHost.waitFor("the feedback to be sent", feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}
}
