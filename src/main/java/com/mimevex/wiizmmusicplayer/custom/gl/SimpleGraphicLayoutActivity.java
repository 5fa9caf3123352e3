package com.mimevex.wiizmmusicplayer.custom.gl;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface.OnCreateResourcesCallback;
import org.andengine.ui.IGameInterface.OnCreateSceneCallback;
import org.andengine.ui.IGameInterface.OnPopulateSceneCallback;

/**
 * Helper abstract class that you may extend while implementing a game with
 * a layout, a resource loading step and a single scene
 */

public abstract class SimpleGraphicLayoutActivity extends GraphicLayoutActivity {

	protected abstract void loadResources();

	protected abstract Scene createScene();

	@Override
	public final void onCreateResources(final OnCreateResourcesCallback p_OnCreateResourcesCallback){
		// Resources load synchronously before the callback, so createScene can rely on them.
		this.loadResources();
		p_OnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public final void onCreateScene(final OnCreateSceneCallback p_OnCreateSceneCallback){
		// The scene from createScene goes straight to the engine, so it must not be null.
		p_OnCreateSceneCallback.onCreateSceneFinished(this.createScene());
	}

	@Override
	public final void onPopulateScene(final Scene p_Scene, final OnPopulateSceneCallback p_OnPopulateSceneCallback){
		// This class has nothing to populate, so the engine is told to continue at once.
		p_OnPopulateSceneCallback.onPopulateSceneFinished();
	}
}
