package com.mimevex.wiizmmusicplayer.custom.gl;

import org.andengine.opengl.view.RenderSurfaceView;

/**
 * Base class for the 2D Layout based Games
 */

public abstract class GraphicLayoutActivity extends GraphicGameActivity {

	/**
	 * 다른 Layout을 붙이고, Surfaceview 의 ID를 잘 알아낼 수 있는 로직을 제공해야함.
	 */
	protected abstract int getSurfaceViewId();

	protected abstract int getLayoutId();

	/**
	 * Sets the layout and links its RenderSurfaceView to the engine
	 */
	@Override
	protected void setupContentView() {
		// The layout must be set before findViewById. getSurfaceViewId must name a
		// RenderSurfaceView in it, or the cast fails.
		super.setContentView(this.getLayoutId());
		surfaceView = (RenderSurfaceView) this.findViewById(this.getSurfaceViewId());
		surfaceView.setRenderer(engine, this);
	}
}
