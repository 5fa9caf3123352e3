/*
 * Checks the 4x1 home screen widget against a MusicPlayService that PlayingService.start sets up
 * with tracks One and Two and that is already playing. setUp creates one widget through
 * Robolectric's app widget manager, and each check reads that widget's latest view by its id. One
 * test presses next and hands the recorded start intent to the service. The other runs the
 * configure screen, picks red from its colour wheel by touch, and saves.
 */
package com.mimevex.wiizmmusicplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.PlayingService;
import com.mimevex.wiizmmusicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MusicAppWidgetTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private MusicPlayService service;
	private ShadowAppWidgetManager widgets;
	/**
	 * Id of the widget created in setUp; every view lookup goes through it.
	 */
	private int id;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		service = PlayingService.start(folder.newFolder("music"), "One", "Two");
		service.play();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget runs the provider's update, and the idle drains anything that update
		// posted.
		id = widgets.createWidget(MusicAppWidgetProvider4x1.class, R.layout.appwidget_layout_4x1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView title() {
		// Read anew on each call, so every check sees the widget's latest view.
		return (TextView) widgets.getViewFor(id).findViewById(R.id.title);
	}

	@Test
	public void newWidgetShowsThePlayingTrackAndItsNextButtonMovesTheService() {
		View view = widgets.getViewFor(id);
		assertEquals("One", title().getText().toString());
		ImageView play = (ImageView) view.findViewById(R.id.control_play);
		// Shows the pause icon because the service is playing.
		assertEquals(R.drawable.ic_av_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

		view.findViewById(R.id.control_next).performClick();
		// The next button's pending intent only records a service start, so it is passed to the
		// service by hand.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);

		assertEquals("Two", service.getTrackName());
		assertEquals("Two", title().getText().toString());
	}

	@Test
	@Config(shadows = NoWallpaper.class)
	public void configureDoneGivesTheWidgetThePickedTextColour() {
		// The provider and label are set so the configure screen can read them for this widget id.
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, MusicAppWidgetProvider4x1.class);
		info.label = app.getString(R.string.label_appwidget_4x1);
		widgets.putWidgetInfo(id, info);
		// Binding is routed to the running service so the configure screen can reach it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class),
				service.onBind(new Intent()));
		MusicAppWidgetConfigure configure = Robolectric.buildActivity(MusicAppWidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		configure.findViewById(R.id.edit_font_color).performClick();
		// The colour wheel is the first child of the picker dialog's content view.
		View wheel = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// the wheel's right edge is red; a tap in the centre confirms it
		touch(wheel, MotionEvent.ACTION_DOWN, 184, 100);
		touch(wheel, MotionEvent.ACTION_UP, 184, 100);
		touch(wheel, MotionEvent.ACTION_DOWN, 100, 100);
		touch(wheel, MotionEvent.ACTION_UP, 100, 100);
		// Save applies the colour, and the idle lets the resulting widget update run.
		configure.findViewById(R.id.save_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("One", title().getText().toString());
		// The title keeps the playing track and takes the red picked on the wheel.
		assertEquals(Color.RED, title().getCurrentTextColor());
	}

	/** Robolectric's own wallpaper shadow needs a class this android-all lacks; the configure screen gets no wallpaper. */
	@Implements(WallpaperManager.class)
	public static class NoWallpaper {
		@Implementation
		protected Drawable getDrawable() {
			return null;
		}
	}

	private static void touch(View view, int action, float x, float y) {
		// Coordinates are in the wheel's own space because the event goes straight to it, and both
		// event times are 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
