/*
 * SlidingAnimationBar asks isTouchLocked on every touch, calls fadeIn from touchDown and fadeOut
 * when the handle slides back, and ignores what the edge calls return.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

/**
 * Told by SlidingAnimationBar when a slide starts, ends without an edge, or reaches an edge.
 */
public interface PanelVisibilityCallback {
	public boolean isTouchLocked();

	public void fadeIn();

	public void fadeOut();

	/** The handle reached the right edge. */
	public boolean unlockAndExit();

	/** The handle reached the left edge. */
	public boolean unlockAndExitBack();
}
