/*
 * Checks the playback notification of a MusicPlayService that PlayingService.start sets up with
 * tracks One and Two. Its expanded view must show the playing title, its play button must pause,
 * after which the icon shows play, and its content intent must open PlaybackActivity. Robolectric
 * records the service start the button makes without running it, so the test passes that intent to
 * onStartCommand itself.
 */
package com.mimevex.wiizmmusicplayer.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.PlaybackActivity;
import com.mimevex.wiizmmusicplayer.PlayingService;
import com.mimevex.wiizmmusicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsTheTrackItsPauseButtonPausesAndItsContentOpensThePlayer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MusicPlayService service = PlayingService.start(folder.newFolder("music"), "One", "Two");
		service.play();

		View shown = expanded(service);
		assertEquals("One", ((TextView) shown.findViewById(R.id.trackname)).getText().toString());
		shown.findViewById(R.id.noti_play_btn).performClick();
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);

		assertFalse(service.isPlaying());
		// The view is inflated again, because only the newer notification carries the paused
		// state.
		ImageView play = (ImageView) expanded(service).findViewById(R.id.noti_play_btn);
		assertEquals(R.drawable.ic_av_play_over_video, shadowOf(play.getDrawable()).getCreatedFromResId());
		Intent content = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
		// Resolving the saved intent through the package manager names the activity it would open.
		assertEquals(PlaybackActivity.class.getName(), app.getPackageManager().resolveActivity(content, 0).activityInfo.name);
	}

	private static View expanded(MusicPlayService service) {
		Notification notification = shadowOf(service).getLastForegroundNotification();
		// Applies the big content view into a throwaway parent, so its clicks and icons can be
		// read like those of a normal view.
		return notification.bigContentView.apply(service, new FrameLayout(service));
	}
}
