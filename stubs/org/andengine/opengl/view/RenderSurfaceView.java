// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.opengl.util.GLState;

/**
 * A plain view in place of the GL surface. Its surface counts as created on each resume; its size
 * goes to the engine's camera and its touches to the engine.
 */
public class RenderSurfaceView extends View {
	private Engine engine;
	private IRendererListener rendererListener;

	public RenderSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRenderer(Engine engine, IRendererListener rendererListener) {
		this.engine = engine;
		this.rendererListener = rendererListener;
		setOnTouchListener(engine);
	}

	public void onResume() {
		rendererListener.onSurfaceCreated(new GLState());
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		engine.getCamera().setSurfaceSize(width, height);
	}
}
