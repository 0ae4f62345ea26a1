/*
 * Publishes a post with one generated picture, opens it full screen in ImagePagerActivity from the
 * post screen, and saves it with a long press. A raw ACTION_DOWN held for twice the long-press
 * timeout opens the dialog, and its save button writes the file. The media-scanner broadcast then
 * gives the path whose size is checked.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** A post's picture tapped: full screen; a long press saves it to the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ImagePagerActivityTest {

	@Test
	public void postPictureOpensFullScreenAndIsSaved() throws Exception {
		// Set to mounted so that the save path sees external storage as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "雪山" + System.nanoTime() % 10000;
		JSONObject topic = AppHost.publishTopic(user, title, "N");
		// PublishArticleTest.picture returns a file path for the given colour value; its bytes are
		// uploaded with the post.
		byte[] picture = Files.readAllBytes(new File(PublishArticleTest.picture(0xFF00838F)).toPath());
		AppHost.publishPost(user, topic.getString("subjectId"), "雪山日出", picture);

		Activity post = AppHost.openPost(AppHost.openTopic(topic, title, user), "雪山日出");
		ViewGroup photos = (ViewGroup) post.findViewById(R.id.topic_post_detail_imglist);
		// Exactly one child means the single uploaded picture is listed.
		AppHost.waitFor("the post's picture", () -> photos.getChildCount() == 1);
		photos.getChildAt(0).performClick();
		// getNextStartedActivity returns the intent without running it; AppHost.start then creates
		// the pager.
		Intent open = shadowOf(post).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
		Activity pager = AppHost.start(open);
		View image = pager.findViewById(R.id.image);
		// The loading view gone and a drawable set together mean the full picture has arrived.
		AppHost.waitFor("the picture full screen", () -> pager.findViewById(R.id.loading).getVisibility() == View.GONE
				&& ((android.widget.ImageView) image).getDrawable() != null);

		long down = SystemClock.uptimeMillis();
		// Only a down event is sent, with no up, so the press stays held while the looper
		// advances.
		image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Advancing main-looper time to twice the timeout lets the pending long-press callback
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
		ShadowDialog.getLatestDialog().findViewById(R.id.save_bitmap).performClick();
		AppHost.waitFor("the picture saved", () -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
		// The scan broadcast's data uri carries the saved file's path; a non-empty file there
		// shows the bytes were written.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
		assertTrue(new File(scan.getData().getPath()).length() > 0);
	}
}
