/*
 * Posts RestoreModifierRunnable to the UI thread once the selected sprite finishes fading in,
 * because that step changes views.
 */
package com.mimevex.wiizmmusicplayer;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class FadeInModifierListener implements IEntityModifierListener {
	final FadeInAnimationListener parent;
	FadeInModifierListener(FadeInAnimationListener listener) {
		this.parent = listener;
	}
	@Override
	public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
	@Override
	public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
		parent.activity.runOnUiThread(new RestoreModifierRunnable(this));
	}
}
