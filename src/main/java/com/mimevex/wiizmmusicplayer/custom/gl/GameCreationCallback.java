/*
 * One object serves as the callback for all three creation steps, so each finished step starts the
 * next on the activity. Finished resources call onCreateScene; a finished scene is set on the
 * engine and then populated; finished populating calls onGameCreated.
 */
package com.mimevex.wiizmmusicplayer.custom.gl;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface.OnCreateResourcesCallback;
import org.andengine.ui.IGameInterface.OnCreateSceneCallback;
import org.andengine.ui.IGameInterface.OnPopulateSceneCallback;

/**
 * Leads the game creation through its steps: resources, then the scene (handed to the engine), then
 * populating it.
 */
class GameCreationCallback implements OnCreateResourcesCallback, OnCreateSceneCallback, OnPopulateSceneCallback {

	final GraphicGameActivity activity;

	GameCreationCallback(GraphicGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateResourcesFinished() {
		activity.onCreateScene(this);
	}

	@Override
	public void onCreateSceneFinished(Scene scene) {
		activity.engine.setScene(scene);
		activity.onPopulateScene(scene, this);
	}

	@Override
	public void onPopulateSceneFinished() {
		activity.onGameCreated();
	}
}
