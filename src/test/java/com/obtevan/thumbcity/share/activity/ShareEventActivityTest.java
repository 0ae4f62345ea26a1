/*
 * Drives the event share screen end to end, with native graphics so that the share bitmaps have
 * real pixels to read back. Each test logs a user in and publishes an event with a fresh title. It
 * then reaches the share screen through openShare, which also waits for the four-cell template
 * strip. The tests pick a template, press done, and inspect the WeChat request that
 * SharePictures.send captures: its scene, its webpage URL and the colours of its thumbnail. The
 * two-photo test answers the album, camera and crop requests itself, using the picture and crop
 * helpers.
 */
package com.obtevan.thumbcity.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.activity.EventDetailActivity;
import com.obtevan.thumbcity.share.SharePictures;
import com.obtevan.thumbcity.userinfo.activity.UserMainActivityTest;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing an event from its detail's menu: the template strip, the QR page, then WeChat; the QR code's link opens the event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareEventActivityTest {

	@Test
	public void qrPageShowsTheEventsLinkAndSharesItToWeChat() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		// The nanoTime remainder, from 0 to 9999, gives a title such as 读书会4821, which is unlikely
		// to clash with an earlier run's event, so searching the screen's texts finds this one.
		String title = "读书会" + System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEventWithPoster(user, title);
		Activity share = openShare(ids, title);
		GridView strip = (GridView) share.findViewById(R.id.mGridView);
		// Clicks position 1, the second cell, which selects the template whose frame colour the
		// thumbnail is later checked for.
		strip.performItemClick(strip.getChildAt(1), 1, 1);

		ImageView picture = (ImageView) share.findViewById(R.id.id_content);
		// The picture is built asynchronously, so qrText stays null until a readable QR code is on
		// it, and only then is the link read.
		AppHost.waitFor("the share picture with its QR code", () -> SharePictures.qrText(picture) != null);
		String link = SharePictures.qrText(picture);
		assertEquals("http://app.share-host.example/mobile/share/activityShare.do?actid=" + ids.getString("activityId")
				+ "&conid=" + ids.getString("contentId"), link);
		assertTrue(SharePictures.page(link).contains(title));

		// Pressing the title bar's done button and then the WeChat icon yields the request handed
		// to the WeChat SDK.
		SendMessageToWX.Req req = SharePictures.send(share.findViewById(R.id.userinfo_mainpage_titlebar).findViewById(R.id.tv_done_titlebar),
				R.id.share_wechat_imageview);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The shared webpage URL is not the QR link but a share/activity path carrying the same
		// activity id.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("url=share/activity/" + ids.getString("activityId") + "/"));
		Bitmap thumb = SharePictures.thumb(req);
		// Masking with 0xFFFFFF drops the alpha byte, so only the RGB part of the corner pixel is
		// compared.
		assertEquals(0x1E88E5, thumb.getPixel(0, 0) & 0xFFFFFF); // the second template's frame

		Activity opened = SharePictures.openLink(link); // the QR code scanned, its link tapped
		assertEquals(EventDetailActivity.class, opened.getClass());
		AppHost.waitFor("the event from its link", () -> AppHost.shownTexts(opened.getWindow().getDecorView()).contains(title));
		AppHost.assertSentOverTls("/activity/activityShare.do");
	}

	@Test
	public void sharingBeforeATemplateIsChosenAsksForOne() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "音乐节" + System.nanoTime() % 10000;
		Activity share = openShare(AppHost.publishEvent(user, title), title);
		AppHost.settle();
		// No strip cell has been clicked, so done must answer with the toast asking for a template
		// instead of sharing.
		share.findViewById(R.id.userinfo_mainpage_titlebar).findViewById(R.id.tv_done_titlebar).performClick();
		assertEquals("请选择模板进行分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoPhotoTemplateFromAlbumAndCameraGoesToMoments() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "摄影展" + System.nanoTime() % 10000;
		JSONObject ids = AppHost.publishEvent(user, title);
		Activity share = openShare(ids, title);
		GridView strip = (GridView) share.findViewById(R.id.mGridView);
		// Position 2 selects the two-photo template, whose slots one_iv and tow_iv each need a
		// photo.
		strip.performItemClick(strip.getChildAt(2), 2, 2);
		AppHost.settle();

		share.findViewById(R.id.one_iv).performClick();
		AppHost.clickInDialog("从相册选择");
		ShadowActivity.IntentForResult album = AppHost.awaitRequest(share, Intent.ACTION_PICK);
		// The album answers with a file Uri to a new PNG filled with 0xFFFF0000; after masking,
		// that is the 0xFF0000 sought in the thumbnail's left slot.
		shadowOf(share).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(0xFFFF0000, File.createTempFile("album", ".png")))));
		crop(share);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage
		// Registers the media provider under MediaStore's authority before the camera is
		// requested, so media store calls made around the capture resolve in the test.
		Robolectric.buildContentProvider(UserMainActivityTest.MediaScanner.class).create(MediaStore.AUTHORITY);
		share.findViewById(R.id.tow_iv).performClick();
		AppHost.clickInDialog("拍照");
		ShadowActivity.IntentForResult camera = AppHost.awaitRequest(share, MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture's output Uri names its target file in the "file" query parameter, and the
		// photo is written there before the result arrives, as a camera app would do.
		picture(0xFF0000FF, new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getQueryParameter("file")));
		shadowOf(share).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		crop(share);
		share.findViewById(R.id.tv_done_titlebar).performClick();
		// Send is pressed from tv_done_share, so the wait covers both that button being shown and
		// the finished picture being an actual bitmap.
		AppHost.waitFor("the share picture", () -> share.findViewById(R.id.tv_done_share).isShown()
				&& ((ImageView) share.findViewById(R.id.iv_share)).getDrawable() instanceof BitmapDrawable);

		SendMessageToWX.Req req = SharePictures.send(share.findViewById(R.id.tv_done_share), R.id.share_circle_of_friends_imageview);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("url=share/activity/" + ids.getString("activityId") + "/"));
		Bitmap thumb = SharePictures.thumb(req);
		assertEquals(0x43A047, thumb.getPixel(0, 0) & 0xFFFFFF); // the two-photo template's frame
		// The sample points lie a quarter of the height down and at 170 and 470 out of 640 across,
		// so on a 640-pixel-wide thumbnail x is 170 and 470, one inside each photo slot.
		assertEquals(0xFF0000, thumb.getPixel(thumb.getWidth() * 170 / 640, thumb.getHeight() / 4) & 0xFFFFFF); // the album's photo
		assertEquals(0x0000FF, thumb.getPixel(thumb.getWidth() * 470 / 640, thumb.getHeight() / 4) & 0xFFFFFF); // the camera's
		AppHost.assertSentOverTls("/article/photoUpload.do", "/activity/activityShare.do");
	}

	/** The crop the two-photo template asks for, answered as the crop app does: the picture written where it was asked. */
	private static void crop(Activity share) throws Exception {
		ShadowActivity.IntentForResult crop = AppHost.awaitRequest(share, "com.android.camera.action.CROP");
		File in = new File(crop.intent.getData().getPath());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copies the uncropped input to the requested output, replacing any file already there,
		// since the app reads only that output.
		java.nio.file.Files.copy(in.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(share).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		AppHost.waitFor("the photo uploaded", () -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the toasts so that the next crop's wait cannot pass on this upload's toast.
		ShadowToast.reset();
	}

	/** A photo of one colour, written to the file. */
	private static File picture(int colour, File file) throws Exception {
		Bitmap picture = Bitmap.createBitmap(300, 230, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the colour read back later matches the one written here.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The event's detail → menu "分享": the share screen it starts, once its template strip is filled. */
	private static Activity openShare(JSONObject ids, String title) throws Exception {
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		// The title bar's go button opens the menu whose 分享 entry is clicked next.
		detail.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.clickInDialog("分享");
		Activity share = AppHost.next(detail);
		assertEquals(ShareEventActivity.class, share.getClass());
		GridView strip = (GridView) share.findViewById(R.id.mGridView);
		// All four cells must exist before the tests click by index, because getChildAt returns
		// null for a cell not yet laid out.
		AppHost.waitFor("the template strip", () -> strip.getChildCount() == 4);
		return share;
	}
}
