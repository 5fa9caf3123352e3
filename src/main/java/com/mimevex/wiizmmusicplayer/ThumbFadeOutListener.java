/*
 * Continues the fade-out after the selected sprite has vanished. In album mode it fades the nearby
 * queue thumbnails and attaches ThumbFadeOutEndListener to one of them, so the editor opens when
 * that fade ends. Otherwise it opens the now-playing list right away on the UI thread.
 */
package com.mimevex.wiizmmusicplayer;

import android.widget.Button;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class ThumbFadeOutListener implements IEntityModifierListener {
	final FadeOutAnimationListener listener;
	private final Button button;
	ThumbFadeOutListener(FadeOutAnimationListener listener, Button button) {
		this.listener = listener;
		this.button = button;
	}
	@Override
	public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {}
	@Override
	public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
	        if (PlaybackActivity.albumMode) {
	                // Fade out the thumbnails around the selection; the last one opens the queue editor when done
	                int effectProgress = 5;
	                int start = 0;
	                // The loop covers selectedPosition minus 5 up to selectedPosition plus 4. For
	                // example, position 2 in a queue of 10 gives begin -3 and end 7, so indices 0
	                // to 6 fade.
	                int begin = (listener.activity.selectedPosition - effectProgress);
	                int end = (listener.activity.selectedPosition + effectProgress);
	                for (int i = begin; i < end; i++) {
	                        // Indices outside the queue, and entries whose art has not loaded, are skipped.
	                        if (i >= 0 && i <= PlaybackActivity.queueList.length - 1 && PlaybackActivity.queueSprites[i] != null) {
	                                PlaybackActivity.queueSprites[i].registerEntityModifier(new AlphaModifier(0.3f, 1.0f, 0f));
	                                // start ends as the highest loaded index in range, which is 6
	                                // in that example.
	                                start = i;
	                        }
	                }
	                // That sprite gets a second, listening fade over the same 0.3 seconds, and the
	                // end of that fade opens the editor.
	                PlaybackActivity.queueSprites[start].registerEntityModifier(new AlphaModifier(0.3f, 1.0f, 0f, new ThumbFadeOutEndListener(this, button)));
	        } else {
	                listener.activity.runOnUiThread(new ShowNowPlayingRunnable(this, button));
	        }
	}
}
