package com.obtevan.thumbcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start (not one of the tests): starts the program as Android does, from the
 * manifest's launcher with the real Application, lets its work against the stand-ins settle, then
 * prints the activity on screen and its texts and writes the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = AppHost.launch();
		// Runs for a fixed 5 s of real time, about 50 rounds. Each round advances the main looper
		// 100 ms and sleeps so background requests can finish and post their results.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		View screen = activity.getWindow().getDecorView();
		System.out.println("Activity: " + activity.getClass().getName());
		for (String text : AppHost.shownTexts(screen)) {
			System.out.println("  " + text);
		}
		// The qualifiers give a 360 x 640 dp screen, which at xhdpi's factor of 2 is 720 x 1280
		// px.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target/ must already exist under the
		// working directory.
		FileOutputStream png = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Screen: target/start.png");
	}
}
