// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Runs the update loop on the main looper (one frame about every 16 ms) while started, and hands the
 * surface's touches to the scene in scene coordinates.
 */
public class Engine implements View.OnTouchListener, Runnable {
	private static final long FRAME_MS = 16;

	private final Camera camera;
	private final EngineLock engineLock = new EngineLock();
	private final TextureManager textureManager = new TextureManager();
	private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();
	private final List<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>();
	/**
	 * Frames and touches both run on the main looper here, while AndEngine runs its updates on a
	 * separate update thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Scene scene;
	private boolean running;
	private long lastFrame;

	public Engine(EngineOptions options) {
		this.camera = options.getCamera();
	}

	public EngineLock getEngineLock() {
		return engineLock;
	}

	public Camera getCamera() {
		return camera;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return vertexBufferObjectManager;
	}

	public void registerUpdateHandler(IUpdateHandler updateHandler) {
		updateHandlers.add(updateHandler);
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public void start() {
		if (!running) {
			running = true;
			lastFrame = SystemClock.uptimeMillis();
			handler.postDelayed(this, FRAME_MS);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	public void onDestroy() {
		stop();
	}

	/** One frame: the engine's update handlers, then the scene, with the seconds since the last frame. */
	@Override
	public void run() {
		final long now = SystemClock.uptimeMillis();
		final float seconds = (now - lastFrame) / 1000f;
		lastFrame = now;
		engineLock.lock();
		try {
			for (int i = updateHandlers.size() - 1; i >= 0; i--) {
				updateHandlers.get(i).onUpdate(seconds);
			}
			if (scene != null) {
				scene.onUpdate(seconds);
			}
		} finally {
			engineLock.unlock();
		}
		if (running) {
			handler.postDelayed(this, FRAME_MS);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (!running || scene == null) {
			return false;
		}
		final int index = event.getActionIndex();
		final TouchEvent touch = new TouchEvent(camera.toSceneX(event.getX(index)), camera.toSceneY(event.getY(index)), event);
		engineLock.lock();
		try {
			scene.onSceneTouchEvent(touch);
		} finally {
			engineLock.unlock();
		}
		return true;
	}

	public static class EngineLock extends ReentrantLock {
	}
}
