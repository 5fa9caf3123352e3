/*
 * Builds the engine from the subclass's options, gives it a render surface as the content view,
 * and drives game creation and pausing from surface, focus and lifecycle callbacks. gameCreated,
 * createGameCalled and gamePaused are shared by those callbacks. They decide whether a surface
 * event starts creation or only resumes the game.
 */
package com.mimevex.wiizmmusicplayer.custom.gl;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

/**
 * Base class for the engine based Activity with an action bar. It creates the engine and drives the
 * game: resources, scene and populate once the surface is created, then resume, pause and destroy.
 */
public abstract class GraphicGameActivity extends SherlockFragmentActivity implements IGameInterface, IRendererListener {

	protected Engine engine;
	protected RenderSurfaceView surfaceView;
	/**
	 * Starts true, so the first resume after creation starts the engine.
	 */
	private boolean gamePaused = true;
	private boolean gameCreated;
	/**
	 * Set before creation begins, so a surface recreated while creation is still running does not
	 * start it twice.
	 */
	private boolean createGameCalled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EngineOptions options = onCreateEngineOptions();
		engine = new Engine(options);
		if (options.isFullscreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (options.getScreenOrientation() == ScreenOrientation.PORTRAIT_FIXED) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setupContentView();
	}

	/**
	 * Shows a surface of its own and links it to the engine
	 */
	protected void setupContentView() {
		surfaceView = new RenderSurfaceView(this, null);
		// The engine renders on this surface, and this activity receives its surface events.
		surfaceView.setRenderer(engine, this);
		setContentView(surfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		surfaceView.onResume();
	}

	@Override
	public void onSurfaceCreated(GLState glState) {
		// A surface created again after the game exists only resumes a paused game; the first
		// surface starts resource creation once.
		if (gameCreated) {
			if (gamePaused) {
				onResumeGame();
			}
		} else if (!createGameCalled) {
			createGameCalled = true;
			onCreateResources(new GameCreationCallback(this));
		}
	}

	/**
	 * The last creation step has finished: the game resumes on the UI thread.
	 */
	void onGameCreated() {
		gameCreated = true;
		// Resuming is handed to the UI thread rather than run in the calling step.
		runOnUiThread(new ResumeGameRunnable(this));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus restarts a created game that onPause stopped.
		if (hasFocus && gamePaused && gameCreated) {
			onResumeGame();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!gamePaused) {
			onPauseGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		engine.onDestroy();
		onDestroyResources();
		// Tasks that end after this find no engine and attach nothing.
		engine = null;
		gameCreated = false;
	}

	@Override
	public synchronized void onResumeGame() {
		engine.start();
		gamePaused = false;
	}

	@Override
	public synchronized void onPauseGame() {
		gamePaused = true;
		engine.stop();
	}

	/**
	 * Nothing of the engine's own is left to release.
	 */
	@Override
	public void onDestroyResources() {
	}

	public Engine getEngine() {
		return engine;
	}

	public TextureManager getTextureManager() {
		return engine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return engine.getVertexBufferObjectManager();
	}
}
