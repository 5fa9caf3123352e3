/*
 * Tests the landscape, portrait and round seek bars outside any layout. layOut gives a bar a fixed
 * size without a parent, press sends it one touch-down at a point, and the assertions read back
 * the progress the touch mapped to. The round bar is drawn onto a plain Canvas, whose recorded
 * arcs the test inspects by draw order.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seek bars as the player, the lock screen and the equalizer use them, on their own. */
@RunWith(RobolectricTestRunner.class)
public class SeekBarsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void layOut(View view, int width, int height) {
		// EXACTLY specs force the given size whatever the view would prefer, so the track length
		// is known.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	private static void press(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is enough for the bar to take the touch position as its progress.
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void aMaximumSetAfterLayoutMapsATouchAtTheMiddleOfTheTrackToHalfOfIt() {
		LandscapeModeSeekBar landscape = new LandscapeModeSeekBar(activity);
		layOut(landscape, 400, 100);
		// The maximum is set after layout, so the bar must rescale to it without a new layout
		// pass.
		landscape.setMaxProgress(1000);
		// the track runs one bar height in from each end; touches count from one more bar height
		int bar = landscape.getBarHeight();
		// With width 400, the press lands at the touch origin plus half of the remaining 400 − 2
		// bar heights, so a correct mapping gives half of 1000, i.e. 500.
		press(landscape, 2 * bar + (400 - 2 * bar) / 2f, 50);
		assertEquals(500, landscape.getProgress());

		PortraitSeekBar portrait = new PortraitSeekBar(activity);
		layOut(portrait, 100, 400);
		portrait.setMaxProgress(1000);
		bar = portrait.getBarWidth();
		// The same check along the vertical axis, with the bar width in place of the bar height.
		press(portrait, 50, 2 * bar + (400 - 2 * bar) / 2f);
		assertEquals(500, portrait.getProgress());
	}

	@Test
	public void theRoundBarsRingSpansItsAngleRangeAsTheFullProgressArcDoes() {
		RoundSeekBar round = new RoundSeekBar(activity);
		round.setAngleRange(0, 180);
		round.setCenterPosition(200, 200, 150);
		// At full progress the progress arc should cover the whole 0 to 180 degree range, the same
		// sweep as the ring.
		round.setProgress(round.getMaxProgress());
		// A Canvas with no bitmap is enough, since the test runner's shadow canvas records each
		// arc drawn.
		Canvas canvas = new Canvas();
		round.draw(canvas);
		// the ring first, then the progress arc
		assertEquals(180f, shadowOf(canvas).getDrawnArc(1).sweepAngle, 0f);
		assertEquals(180f, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0f);
	}
}
