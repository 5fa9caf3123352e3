/*
 * Turns an alarm broadcast into a start command for MusicPlayService that carries the SERVICECMD
 * action and a "command" extra, which onStartCommand maps to pause or play.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the alarms that SleepTimerDialog and WakeupTimerDialog schedule and hands them to the
 * playback service: the sleep timer pauses playback, the wake-up timer starts playback.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Intent command = new Intent(context, MusicPlayService.class);
		if ("com.mimevex.wiizmmusicplayer.alarmReceiver.reservePref".equals(action)) {
			command.setAction(MusicPlayService.SERVICECMD).putExtra("command", "pause");
		} else if ("com.mimevex.wiizmmusicplayer.alarmReceiver.wakeupPref".equals(action)) {
			command.setAction(MusicPlayService.SERVICECMD).putExtra("command", "play");
		} else {
			// Any other action sends nothing, so a stray broadcast never starts the service.
			return;
		}
		context.startService(command);
	}
}
