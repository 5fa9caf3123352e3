/*
 * Adapts a call to the activity's onResumeGame into a Runnable, so it can be handed to code that
 * runs Runnables.
 */
package com.mimevex.wiizmmusicplayer.custom.gl;

class ResumeGameRunnable implements Runnable {
	
	final GraphicGameActivity activity;
	
	ResumeGameRunnable(GraphicGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run(){
		activity.onResumeGame();
	}
}
