/*
 * Runs a single Robolectric test that starts a local SyncServer on port 8085, launches whichever
 * activity the manifest names as launcher, draws its window into a bitmap and writes that as a
 * PNG. The server lives only for the launch and is stopped in a finally block, so a failing start
 * still frees the port.
 */
package com.cyvavik.umovandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import server.SyncServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in and the app as Android does: the launcher activity of the manifest,
 * in Robolectric, then saves what it shows to target/start-screen.png.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Serves the data file under stubs/server and writes what it receives under
		// target/server-received; the last two arguments are passed as given.
		SyncServer server = SyncServer.start(8085, Paths.get("stubs/server/agent-data.json"), Paths.get("target/server-received"), "demo", "agent");
		try {
			startLauncher();
		} finally {
			server.stop();
		}
	}

	private void startLauncher() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Taken from the manifest, so a change of launcher activity needs no change here.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchIntent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().get();
		// Lets the work posted during creation and resume run before drawing.
		shadowOf(Looper.getMainLooper()).idle();

		View decorView = activity.getWindow().getDecorView();
		// Same 1080 by 1920 as the bitmap, so the drawing fills the image exactly.
		decorView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decorView.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(bitmap));
		File screenshot = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(screenshot)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; screenshot: " + screenshot);
	}
}
