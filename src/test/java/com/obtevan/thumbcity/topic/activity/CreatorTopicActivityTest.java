/*
 * Walks through creating a topic from the topics tab and checks the result in two places. The
 * creator screen's poster strip is filled from the server's gallery, and the test ties the chosen
 * cell to the photo id handed to the next screen. The form screen then takes a description and a
 * tag chosen in the label dialog. Once published, it finishes and starts the main page, and the
 * reopened tab shows the new title in both the grid and the new-topics list.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.activity.MainActivityPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Topics tab → new → poster and name → description and a tag → done: the topic is mine and new. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class CreatorTopicActivityTest {

	@Test
	public void createdTopicShowsUnderMyTopicsAndInTheNewList() throws Exception {
		AppHost.loggedInUser("pw123456");
		String title = "读书会" + System.nanoTime() % 10000;

		Activity page = AppHost.topicsTab();
		GridView grid = (GridView) page.findViewById(R.id.grid);
		// The grid's second-to-last cell is the one that starts the topic creator.
		grid.performItemClick(grid.getChildAt(grid.getCount() - 2), grid.getCount() - 2, 0);
		Activity creator = AppHost.start(shadowOf(page).getNextStartedActivity());
		GridView posters = (GridView) creator.findViewById(R.id.mGridView);
		// More than one child means the server's posters have arrived and position 1 exists.
		AppHost.waitFor("the poster library", () -> posters.getChildCount() > 1);
		AppHost.assertSentOverTls("/subject/getAllPhotosInSubject.do");
		posters.performItemClick(posters.getChildAt(1), 1, 1);
		((EditText) creator.findViewById(R.id.topic_title)).setText(title);
		creator.findViewById(R.id.tv_done_titlebar).performClick();
		Intent next = shadowOf(creator).getNextStartedActivity();
		JSONObject gallery = AppHost.get("/mobile/subject/getAllPhotosInSubject.do");
		// The phid extra must equal photos[1] of the same gallery, so cell position 1 maps to the
		// server list's index 1.
		assertEquals(gallery.getJSONArray("photos").getString(1), next.getStringExtra("phid"));

		Activity form = AppHost.start(next);
		((EditText) form.findViewById(R.id.agreefeed)).setText("每周读一本书");
		form.findViewById(R.id.tag_lib_tv).performClick();
		View tags = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		AppHost.waitFor("the label catalogue", () -> AppHost.viewWithText(tags, "学习") != null);
		AppHost.viewWithText(tags, "学习").performClick();
		// surn_bt confirms the label dialog with 学习 selected.
		tags.findViewById(R.id.surn_bt).performClick();
		form.findViewById(R.id.tv_done_titlebar).performClick();
		// The form finishes only after the server accepts the topic, so waiting on isFinishing
		// waits for the publish.
		AppHost.waitFor("the topic to be published", form::isFinishing);
		assertEquals("话题提交完成", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivityPage.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		Activity again = AppHost.topicsTab();
		// Both lists are checked in one condition, because they can fill at different times.
		AppHost.waitFor("the topic under my topics and in the new list",
				() -> AppHost.shownTexts(again.findViewById(R.id.grid)).contains(title)
						&& AppHost.shownTexts(again.findViewById(R.id.new_topic_linearlayout)).contains(title));
	}
}
