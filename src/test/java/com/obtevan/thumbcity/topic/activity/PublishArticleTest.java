/*
 * Covers publishing a post with photos inside a topic, with the app's media store queries answered
 * by Album. albumHolds fills Album's picture list, registers Album under the media authority and
 * clears the app's cached album scan. picture writes the JPEG files those entries point to.
 * Album's call and fileOf pair link a file given to the camera with the content Uri handed back
 * for it. Both tests call albumHolds before opening any album screen.
 */
package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A topic's page → edit → "article": a post with two photos from the album, then read from the topic's list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class PublishArticleTest {

	@Test
	public void postWithTwoAlbumPhotosIsReadWithItsPhotos() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "徒步" + System.nanoTime() % 10000;
		JSONObject created = AppHost.publishTopic(user, title, "N");
		albumHolds(picture(0xFF3A8EE6), picture(0xFFE6683A));

		Activity topic = AppHost.openTopic(created, title, user);
		Activity publish = openPublish(topic);
		publish.findViewById(R.id.camera_imagView).performClick();
		Activity albums = AppHost.start(shadowOf(publish).getNextStartedActivity());
		GridView buckets = (GridView) albums.findViewById(R.id.gridview);
		// There is only one bucket, "相机", because every row Album returns carries that album name.
		buckets.performItemClick(buckets.getChildAt(0), 0, 0);
		Activity grid = AppHost.start(shadowOf(albums).getNextStartedActivity());
		GridView images = (GridView) grid.findViewById(R.id.image_grid_gridview);
		images.performItemClick(images.getChildAt(0), 0, 0);
		images.performItemClick(images.getChildAt(1), 1, 1);
		grid.findViewById(R.id.image_grid_done).performClick();
		AppHost.resume(publish);
		AppHost.waitFor("the photos uploaded", () -> "图片上传完毕".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.assertSentOverTls("/article/batchPhotoUpload.do");
		assertEquals("2", ((android.widget.TextView) publish.findViewById(R.id.num_photo)).getText().toString());

		((EditText) publish.findViewById(R.id.article_title)).setText("湖边一日");
		((EditText) publish.findViewById(R.id.article_tv)).setText("沿着湖走了二十公里");
		publish.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the post published", publish::isFinishing);
		assertEquals("发表文章成功", ShadowToast.getTextOfLatestToast());

		// The topic screen is started again from its original intent so that its list includes the
		// new post.
		Activity post = AppHost.openPost(AppHost.start(topic.getIntent()), "沿着湖走了二十公里");
		ViewGroup photos = (ViewGroup) post.findViewById(R.id.topic_post_detail_imglist);
		AppHost.waitFor("the post with its two photos", () -> photos.getChildCount() == 2
				&& AppHost.shownTexts(post.getWindow().getDecorView()).contains("沿着湖走了二十公里"));
	}

	@Test
	public void postWithACameraPhotoIsSentAfterTheUserLeftTheScreenAndCameBack() throws Exception {
		JSONObject user = AppHost.loggedInUser("pw123456");
		String title = "登山" + System.nanoTime() % 10000;
		JSONObject created = AppHost.publishTopic(user, title, "N");
		// With no pictures the album is empty, so the photo comes through the camera path instead.
		albumHolds();

		Activity publish = openPublish(AppHost.openTopic(created, title, user));
		publish.findViewById(R.id.camera_imagView).performClick();
		Activity pictures = AppHost.start(shadowOf(publish).getNextStartedActivity());
		// External storage reports mounted from here on, and that is the state the camera button
		// is pressed under.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		pictures.findViewById(R.id.camera_article).performClick();
		Intent camera = shadowOf(pictures).getNextStartedActivity();
		// The camera intent's output Uri is mapped back to the scanned file, and a generated JPEG
		// is copied over it, the way a camera writes its shot there.
		java.nio.file.Files.copy(new File(picture(0xFF4CAF50)).toPath(), Album.fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The OK result carries no data, so the screen must find the photo through the output Uri
		// it handed out.
		shadowOf(pictures).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.resume(publish);
		AppHost.waitFor("the photo uploaded", () -> "图片上传完毕".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.resume(publish); // the user switches to another app and back
		// Settling after the second resume lets any work it triggered finish before the post is
		// filled in and sent.
		AppHost.settle();

		((EditText) publish.findViewById(R.id.article_title)).setText("山顶");
		((EditText) publish.findViewById(R.id.article_tv)).setText("早上六点出发");
		publish.findViewById(R.id.tv_done_titlebar).performClick();
		AppHost.waitFor("the post published", publish::isFinishing);
		assertEquals("发表文章成功", ShadowToast.getTextOfLatestToast());
	}

	/** The topic's pencil → "发帖", once the topic's page has settled: the publish screen. */
	private static Activity openPublish(Activity topic) throws Exception {
		AppHost.settle();
		topic.findViewById(R.id.topic_detail_edite).performClick();
		// The latest dialog is the one the pencil opened; its rearticle button leads to the
		// publish screen that is started next.
		ShadowDialog.getLatestDialog().findViewById(R.id.rearticle).performClick();
		return AppHost.start(shadowOf(topic).getNextStartedActivity());
	}

	/**
	 * The device's album holds these pictures (and its camera can be used, see {@link Album}). The app's album
	 * scan is kept for the life of its process (AlbumHelper): it is dropped, as a new process would start.
	 */
	static void albumHolds(String... pictures) throws Exception {
		Album.pictures = java.util.Arrays.asList(pictures);
		// Registering under MediaStore.AUTHORITY routes the app's media store queries and calls to
		// Album.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		java.lang.reflect.Field helper = com.obtevan.thumbcity.common.util.AlbumHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		// Setting the static field to null drops the cached helper, so the next scan reads the new
		// picture list.
		helper.set(null, null);
	}

	/** A picture on the device's storage, as the camera leaves one. */
	static String picture(int colour) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		// Each call makes a new temp file named IMG_ plus a unique middle plus .jpg, so pictures
		// never overwrite each other.
		File file = File.createTempFile("IMG_", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}

	/**
	 * The device's media store: one album ("相机") holding the pictures, no thumbnails; a file handed to the camera is
	 * scanned into a content Uri, which the camera then writes (see {@link #fileOf}).
	 */
	public static class Album extends ContentProvider {
		static List<String> pictures = new ArrayList<String>();
		/**
		 * Every path passed to call is stored here in order; its positions give the Uri numbers,
		 * and the list is never cleared.
		 */
		static final List<String> scanned = new ArrayList<String>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			scanned.add(path);
			Bundle out = new Bundle();
			// The Uri number is the list size after adding, so the first path scanned gets media/1
			// and the second gets media/2.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
			return out;
		}

		/** the file behind a Uri the media store gave */
		static File fileOf(Uri uri) {
			// This reverses call: media/1 gives index 0, the first scanned path. A Uri whose
			// number did not come from call can fall outside the list and make get throw.
			return new File(scanned.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Thumbnail queries get an empty cursor; any other query gets one row per picture with
			// id i+1, so two pictures give ids 1 and 2.
			for (int i = 0; !uri.getPath().contains("thumbnails") && i < pictures.size(); i++) {
				// Each row has four values, so the projection must have four columns; MatrixCursor
				// rejects a row of any other length.
				c.addRow(new Object[] { String.valueOf(i + 1), pictures.get(i), "1", "相机" });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
