package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Topic page → settings → the name: the topic page then shows the new name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ModifiedTopicActivityTest {

	@Test
	public void renamedTopicShowsItsNewNameInTheDetail() throws Exception {
		JSONObject head = AppHost.loggedInUser("pw123456");
		String title = "钓鱼" + System.nanoTime() % 10000;
		AppHost.publishTopic(head, title, "N");

		Activity detail = AppHost.openNewTopic(title);
		TopicScreens.pick(detail, TopicScreens.SETTINGS);
		Activity settings = AppHost.start(AppHost.awaitRequest(detail, TopicSettingActivity.class.getName()).intent);
		settings.findViewById(R.id.topic_setting_modify_name).performClick();
		Activity modify = AppHost.next(settings);
		EditText name = (EditText) modify.findViewById(R.id.topic_title);
		AppHost.waitFor("the topic's name", () -> title.equals(name.getText().toString()));
		name.setText(title + "俱乐部");
		modify.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the change", modify::isFinishing);
		assertEquals("话题修改完成", ShadowToast.getTextOfLatestToast());

		Activity renamed = AppHost.openNewTopic(title + "俱乐部");
		AppHost.waitFor("the new name", () -> AppHost.shownTexts(renamed.getWindow().getDecorView()).contains(title + "俱乐部"));
	}
}
