/*
 * Starts the app as the system launcher would and prints the view tree it ends up showing. The
 * manifest's launcher activity is resolved, the media library is filled, and the activity is built
 * and made visible. The test then stands in for the host: it creates and starts each service the
 * app asked for. Printing waits until the scan service has stopped itself and the printed tree has
 * stayed the same. When Robolectric draws natively, the window is also written to a PNG.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.service.MediaScanService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: does the host's part and starts the launcher that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void startLauncher() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// Without a launcher entry the test has nothing to start, so it fails here with that
		// message.
		assertFalse("no launcher is declared in the manifest", launchers.isEmpty());
		// -Dmusic.dir=DIR fills the media provider stand-in from DIR; without it the library is empty.
		String musicDir = System.getProperty("music.dir");
		File library = musicDir != null ? new File(musicDir) : new File("target/start/empty-library");
		library.mkdirs();
		MediaStoreFixture.install(library);
		// The first resolved launcher activity is the one started.
		Class<?> cls = Class.forName(launchers.get(0).activityInfo.name);
		Activity activity = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), main)
				.setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The host's part for the services the program started: each is created and started. The
		// first-launch scan runs on its own thread and stops its service when it ends.
		Service scan = null;
		// getNextStartedService removes each recorded intent. Services that a created service
		// starts in turn are picked up, because the loop only ends when none are left.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			Service service = Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class),
					started).create().startCommand(0, 1).get();
			// The last MediaScanService started is kept, so the wait below can tell when it has
			// stopped itself.
			scan = service instanceof MediaScanService ? service : scan;
		}
		// Then the scan's reload reaches the pages, whose loaders answer from their own threads:
		// the screen is printed once it stays the same for a while.
		String shown = "";
		// The wait ends after 500 rounds of 20 ms sleeps (about 10 s). It ends earlier once the
		// scan is absent or stopped and ten prints in a row matched, which is about 200 ms without
		// change.
		for (int i = 0, same = 0; i < 500 && (scan != null && !shadowOf(scan).isStoppedBySelf() || same < 10); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			String now = print(activity.getWindow().getDecorView(), "", new StringBuilder()).toString();
			same = now.equals(shown) ? same + 1 : 0;
			shown = now;
		}
		System.out.println("started " + cls.getName());
		System.out.print(shown);
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			View root = activity.getWindow().getDecorView();
			// Measuring and laying out at exactly 480 x 800 gives the image a fixed size whatever
			// the configured screen.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File out = new File("target/start/launcher.png");
			out.getParentFile().mkdirs();
			try (FileOutputStream stream = new FileOutputStream(out)) {
				// PNG is lossless, so the quality value has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			System.out.println("wrote " + out.getAbsolutePath());
		}
	}

	private static StringBuilder print(View view, String indent, StringBuilder out) {
		// TextViews show their text in quotes, and any view that is not VISIBLE (INVISIBLE or
		// GONE) is marked hidden.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
		out.append(indent + view.getClass().getSimpleName() + text + shown + "\n");
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each child is printed two spaces deeper than its parent, so the indent shows the
				// nesting.
				print(group.getChildAt(i), indent + "  ", out);
			}
		}
		return out;
	}
}
