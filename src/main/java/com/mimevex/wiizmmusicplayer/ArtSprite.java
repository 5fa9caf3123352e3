/*
 * Lets the main album-art sprite start the slide-out of the selected art on a touch-down, letting
 * only one such update run at a time. A touch counts only when the shared spriteUpdating flag is
 * clear and the shared engineLock can be taken without waiting; the touch then sets the flag. With
 * the circle queue preference on, the button layer either fades first through FadeOutRunnable and
 * FadeOutListener, or, when that layer is hidden, the art slides out at once.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation.AnimationListener;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

class ArtSprite extends Sprite {
	/**
	 * Loader that created this sprite; its activity supplies the preference context, the rotate
	 * layout and the slide-out call.
	 */
	final BackgroundArtLoader task;

	ArtSprite(BackgroundArtLoader loader, float pX, float pY,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		task = loader;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// tryLock does not block, so a touch that arrives while the engine lock is held elsewhere
		// is dropped rather than queued.
		if (pSceneTouchEvent.isActionDown() && !PlaybackActivity.spriteUpdating
				&& PlaybackActivity.engineLock.tryLock()) {
			PlaybackActivity.spriteUpdating = true;
			try {
				// The preference defaults to true, so an unset preference takes the circle path.
				if (MusicUtils.getBooleanPreference(
						task.activity,
						PreferenceKey.UI_CIRCLE_QUEUE_LIST_USE.getKey(),
						true)) {
					AnimationListener mAniListener = new FadeOutListener(this);
					AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
					fadeOutAnimation.setDuration(500);
					fadeOutAnimation.setAnimationListener(mAniListener);

					// When the button layer is showing, it fades over 500 ms on the UI thread and
					// the slide-out follows when the animation ends.
					if (task.activity.rotateLayout.getVisibility() == View.VISIBLE) {
						task.activity.runOnUiThread(new FadeOutRunnable(this,
								fadeOutAnimation));

					} else {
						task.activity.slideOutSelectedSprite();
					}
				} else {
					// With the circle off nothing follows that would release them, so the touch does.
					PlaybackActivity.engineLock.unlock();
					PlaybackActivity.spriteUpdating = false;
				}
			} catch (Exception e) {
			}
		}

		// Returns true for every event, ignored ones included, so each touch on this sprite is
		// reported as handled.
		return true;
	}

}
