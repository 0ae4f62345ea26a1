package com.obtevan.thumbcity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.obtevan.thumbcity.AppHost;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the share tests read off the pictures (the QR code a screen shows, the thumbnail sent to WeChat) and the pages they point at. */
public final class SharePictures {

	private SharePictures() {
	}

	/** The text of the QR code in the picture the view shows, or null when it shows none. */
	public static String qrText(ImageView view) {
		Drawable d = view.getDrawable();
		// No drawable or any other kind counts as no QR code.
		if (!(d instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Pixels row by row, stride equal to the width, as RGBLuminanceSource reads them.
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}

	/** Taps the button that opens the share dialog, then the dialog's target: the one request that went to WeChat. */
	public static SendMessageToWX.Req send(View opener, int target) {
		// The list grows across tests, so the count before the tap marks where this request lands.
		int sent = WXAPIFactory.sentRequests.size();
		opener.performClick();
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
		assertEquals(sent + 1, WXAPIFactory.sentRequests.size());
		return (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(sent);
	}

	/** The thumbnail of the request sent to WeChat. */
	public static Bitmap thumb(SendMessageToWX.Req req) {
		return BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
	}

	/** The link tapped or scanned: the activity the system resolves it to, started as the system starts it. */
	public static Activity openLink(String url) throws Exception {
		// BROWSABLE, as a browser or scanner sends it, so only activities that accept links
		// resolve.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertNotNull("no activity for " + url, found);
		// The resolved class is set so the start does not resolve again.
		return AppHost.start(link.setClassName(found.activityInfo.packageName, found.activityInfo.name));
	}

	/** The public page at the url, as a browser gets it. */
	public static String page(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			// Read as UTF-8 so Chinese titles match.
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}
}
