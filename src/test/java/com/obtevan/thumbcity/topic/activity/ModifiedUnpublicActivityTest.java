package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Topic page → settings → the description: another tag and private; the screen shows them when opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ModifiedUnpublicActivityTest {

	@Test
	public void changedTagsAndPrivacyReadBack() throws Exception {
		JSONObject head = AppHost.loggedInUser("pw123456");
		String title = "咖啡馆" + System.nanoTime() % 10000;
		AppHost.publishTopic(head, title, "N");

		Activity detail = AppHost.openNewTopic(title);
		TopicScreens.pick(detail, TopicScreens.SETTINGS);
		Activity settings = AppHost.start(AppHost.awaitRequest(detail, TopicSettingActivity.class.getName()).intent);
		Activity form = open(settings, title);
		assertEquals("公开", ((TextView) form.findViewById(R.id.tv_publics)).getText().toString());
		// Tapping this flips the topic from public to private; the second opening reads "非公开"
		// back.
		form.findViewById(R.id.publices).performClick();
		form.findViewById(R.id.tag_lib_tv).performClick();
		View tags = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// After the taps, the read-back expects "运动" and not "学习".
		AppHost.waitFor("the label catalogue", () -> AppHost.viewWithText(tags, "运动") != null);
		AppHost.viewWithText(tags, "学习").performClick();
		AppHost.viewWithText(tags, "运动").performClick();
		tags.findViewById(R.id.surn_bt).performClick();
		form.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the change", form::isFinishing);
		assertEquals("话题修改完成", ShadowToast.getTextOfLatestToast());

		// Opening the form again from the settings loads the saved values.
		Activity again = open(settings, title);
		assertEquals("非公开", ((TextView) again.findViewById(R.id.tv_publics)).getText().toString());
		AppHost.waitFor("the new tag", () -> AppHost.shownTexts(again.findViewById(R.id.tag_hot)).contains("运动"));
		assertFalse(AppHost.shownTexts(again.findViewById(R.id.tag_hot)).contains("学习"));
	}

	/** the settings' "description" entry: the form once the topic's description has come */
	private static Activity open(Activity settings, String title) throws Exception {
		settings.findViewById(R.id.topic_setting_modify_content).performClick();
		Activity form = AppHost.next(settings);
		EditText detail = (EditText) form.findViewById(R.id.agreefeed);
		// The form is returned only once the topic's description has filled the box. That
		// description is the title followed by "，欢迎加入".
		AppHost.waitFor("the description", () -> detail.getText().toString().equals(title + "，欢迎加入"));
		return form;
	}
}
