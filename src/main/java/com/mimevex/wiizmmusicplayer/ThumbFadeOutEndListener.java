/*
 * Listens to the last thumbnail fade in album mode and, when it finishes, posts
 * ShowNowPlayingEditRunnable to the UI thread, so the now-playing editor opens only after the
 * thumbnails have faded.
 */
package com.mimevex.wiizmmusicplayer;

import android.widget.Button;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class ThumbFadeOutEndListener implements IEntityModifierListener {
	final ThumbFadeOutListener parent;
	private final Button button;
	ThumbFadeOutEndListener(ThumbFadeOutListener listener, Button button) {
		this.parent = listener;
		this.button = button;
	}
	@Override
	public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {}
	@Override
	public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
		parent.listener.activity.runOnUiThread(new ShowNowPlayingEditRunnable(this, button));
	}
}
