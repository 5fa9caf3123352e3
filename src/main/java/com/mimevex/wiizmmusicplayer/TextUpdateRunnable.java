/*
 * Carries date strings built on the timer thread and gives them to the lock screen's
 * updateDateViews when run on the UI thread.
 */
package com.mimevex.wiizmmusicplayer;

class TextUpdateRunnable implements Runnable{
	final TextUpdateTask task;
	private final String[] titles;
	TextUpdateRunnable(TextUpdateTask task, String[] tempTitles){
		this.task = task;
		titles = tempTitles;
	}
	@Override
	public void run() {
		task.lockScreen.updateDateViews(titles);
	}
};
