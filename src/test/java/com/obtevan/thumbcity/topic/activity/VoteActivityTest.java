/*
 * Drives a whole poll through the UI: from a topic page's edit menu to the vote editor, then
 * publishing, then voting once. The poll has a name and two options, and the first option gets a
 * camera picture that is then cropped. The end date is set through a date picker. The test opens
 * the published post again from the topic page, votes for the second option and checks the result
 * and the disabled button. It then reopens the post to confirm that the server's count of
 * participants is one. A private helper performs the camera and crop exchange, answering each
 * request by writing a picture file where the intent asks for it.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** A topic's page → edit → "vote": a poll with a camera picture on an option, published, then voted in once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class VoteActivityTest {

	@Test
	public void pollIsPublishedAndCountsOneVote() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		// The nanoTime remainder makes the topic name unique enough across runs.
		String title = "聚餐" + System.nanoTime() % 10000;
		JSONObject created = AppHost.publishTopic(user, title, "N");

		Activity topic = AppHost.openTopic(created, title, user);
		// Lets the topic page finish loading before its edit button is used.
		AppHost.settle();
		topic.findViewById(R.id.topic_detail_edite).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.vote).performClick();
		// The vote editor is started by the dialog's click; the test starts the recorded intent
		// itself.
		Activity vote = AppHost.start(shadowOf(topic).getNextStartedActivity());
		((EditText) vote.findViewById(R.id.vote_et_name)).setText("周五吃什么");
		// The editor's option list begins with at least two rows; rows 0 and 1 are filled in here.
		ViewGroup options = (ViewGroup) vote.findViewById(R.id.listview_add);
		((EditText) options.getChildAt(0).findViewById(R.id.selector_contents)).setText("火锅");
		((EditText) options.getChildAt(1).findViewById(R.id.selector_contents)).setText("烤肉");
		// This must happen before the date is set, because the helper resumes the vote activity.
		optionPictureFromCamera(vote, options);
		vote.findViewById(R.id.time_value_tv).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		DatePicker date = (DatePicker) picker.findViewById(R.id.datetimepick_datepicker);
		// Month 0 is January, so the end is January 15 of next year, always in the future.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EditText end = (EditText) vote.findViewById(R.id.time_value_tv);
		// Once the picker is confirmed, the field holds the formatted date-time, which ends with
		// the minute unit "分".
		AppHost.waitFor("the end time", () -> end.getText().toString().endsWith("分"));
		vote.findViewById(R.id.tv_done_titlebar).performClick();

		// Done on the vote editor opens the article screen that publishes the poll with its text.
		Activity publish = AppHost.start(shadowOf(vote).getNextStartedActivity());
		((EditText) publish.findViewById(R.id.article_tv)).setText("大家投一下");
		publish.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the poll published", () -> "发表文章成功".equals(ShadowToast.getTextOfLatestToast()));

		// Restarting the topic's own intent gives a fresh topic page, from which the new post is
		// found by its text.
		Activity post = AppHost.openPost(AppHost.start(topic.getIntent()), "大家投一下");
		ViewGroup items = (ViewGroup) post.findViewById(R.id.topic_post_vote_list);
		AppHost.waitFor("the poll's options", () -> AppHost.shownTexts(items).contains("烤肉"));
		assertEquals("周五吃什么", ((TextView) post.findViewById(R.id.vote_name_tv)).getText().toString());
		// Child 1 is the second option, "烤肉"; the vote button then submits that choice.
		items.getChildAt(1).performClick();
		post.findViewById(R.id.button_vote).performClick();
		AppHost.waitFor("the vote counted", () -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the vote the rows show counts, so the joined text of the list must contain "1票".
		AppHost.waitFor("the results", () -> AppHost.shownTexts(items).toString().contains("1票"));
		// One user may vote only once, so the button stops being clickable.
		assertFalse(post.findViewById(R.id.button_vote).isClickable());

		// A fresh page reads the poll from the server again, so "1位参加" and the disabled button
		// prove the vote was stored.
		Activity again = AppHost.openPost(AppHost.start(topic.getIntent()), "大家投一下");
		AppHost.waitFor("one voter, and no second ballot", () -> ((TextView) again.findViewById(R.id.vote_num)).getText()
				.toString().endsWith("1位参加") && !again.findViewById(R.id.button_vote).isClickable());
		// The option picture upload and the poll creation must both have used TLS.
		AppHost.assertSentOverTls("/article/photoUpload.do", "/article/addVote.do");
	}

	/** An option's picture button → the camera (answered with a picture) → the crop (answered likewise) → uploaded. */
	private static void optionPictureFromCamera(Activity vote, ViewGroup options) throws Exception {
		// The picture flow writes to external storage, so storage must be reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the album screen content to show, so that the picture screen can open.
		PublishArticleTest.albumHolds();
		options.getChildAt(0).findViewById(R.id.add_imgs).performClick();
		AppHost.settle();
		// The picture button starts an album and camera screen as a separate activity.
		Activity pictures = AppHost.start(shadowOf(vote).getNextStartedActivity());
		pictures.findViewById(R.id.camera_article).performClick();
		// Blocks until the camera intent has been requested for a result.
		ShadowActivity.IntentForResult camera = AppHost.awaitRequest(pictures, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is simulated by writing a green test picture to the file behind the output
		// Uri the app supplied.
		copy(PublishArticleTest.picture(0xFF4CAF50), PublishArticleTest.Album.fileOf(shot));
		// The picture screen must close once the camera returns RESULT_OK, handing the shot back
		// to the vote editor.
		shadowOf(pictures).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(pictures.isFinishing());
		// Resuming the vote editor lets it act on the returned picture, which it does by
		// requesting a crop.
		AppHost.resume(vote);
		ShadowActivity.IntentForResult crop = AppHost.awaitRequest(vote, "com.android.camera.action.CROP");
		// The crop output Uri is file-based, so its path names the file the cropped picture must
		// be written to.
		copy(PublishArticleTest.picture(0xFF4CAF50), new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(vote).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// The option's preview becomes visible only after the cropped picture has been uploaded
		// and applied.
		AppHost.waitFor("the option's picture", () -> options.getChildAt(0).findViewById(R.id.photo_show).isShown());
	}

	/**
	 * `picture` is a file path; any file already at the destination is overwritten.
	 */
	private static void copy(String picture, File to) throws Exception {
		Files.copy(new File(picture).toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}
}
