/*
 * Static helpers that fetch Android system services from a Context and use them to schedule
 * alarms, read and set the music stream's volume and mute state, and look up this app's package
 * info. scheduleAlarm turns a delay into an absolute trigger time with computeAlarmTime and then
 * picks one of four private setters by alarm mode and clock type.
 */
package com.mimevex.wiizmmusicplayer.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;

public class ContextUtil {
	/**
	 * Adds the delay to the wall clock only for AlarmManager.RTC; every other clock type,
	 * including unknown values, adds it to elapsedRealtime. For example, millis 5000 at an uptime
	 * of 100000 gives 105000.
	 */
	private static long computeAlarmTime(int clockType,long millis) {
		long result=0;
		switch(clockType) {
		case AlarmManager.RTC: //User Time Zone
			result = System.currentTimeMillis() + millis;
			break;
		case AlarmManager.RTC_WAKEUP:
		case AlarmManager.ELAPSED_REALTIME:
		case AlarmManager.ELAPSED_REALTIME_WAKEUP:
		default:
			result = SystemClock.elapsedRealtime() + millis;
			break;
		}
		return result;
		
	}

	public static AlarmManager scheduleAlarm(Context context, int alarmMode, int clockType,
			long millis, PendingIntent pendingIntent) {
		Log.i("ContextUtil", "alarmServiceAllAtOnceStart");
		AlarmManager result = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Mode 1 sets a waking alarm and mode 2 a non-waking one; in each, RTC uses wall-clock
		// time and any other clock type uses elapsed time. Any other mode sets nothing but still
		// returns the AlarmManager.
		switch (alarmMode) {
		case 1: // wakeup
			if (clockType == AlarmManager.RTC) {
				setAlarmRtcWakeup(result, computeAlarmTime(clockType, millis),
						pendingIntent);
			} else {
				setAlarmElapsedWakeup(result,
						computeAlarmTime(clockType, millis), pendingIntent);
			}
			break;
		case 2: // no wakeup
			if (clockType == AlarmManager.RTC) {
				setAlarmRtc(result, computeAlarmTime(clockType, millis),
						pendingIntent);
			} else {
				setAlarmElapsed(result, computeAlarmTime(clockType, millis),
						pendingIntent);
			}
			break;
		}

		return result;
	}

	
	
	private static void setAlarmRtc(AlarmManager mgr, long triggerAt,
			PendingIntent pi) {
		mgr.set(AlarmManager.RTC, triggerAt, pi);
	}

	private static void setAlarmElapsed(AlarmManager mgr, long triggerAt,
			PendingIntent pi) {
		mgr.set(AlarmManager.ELAPSED_REALTIME, triggerAt, pi);
	}

	private static void setAlarmRtcWakeup(AlarmManager mgr, long triggerAt,
			PendingIntent pi) {
		mgr.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
	}

	private static void setAlarmElapsedWakeup(AlarmManager mgr, long triggerAt,
			PendingIntent pi) {
		mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi);
	}
	
	public static void setMusicVolume(Context ctx, int amount) {
		AudioManager am = getAudioManager(ctx);
		// amount is an absolute stream volume level, up to getMaxMusicVolume; the flag asks the
		// system not to play a sound or vibrate for the change.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, amount,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	public static PackageInfo getPackageInfo(Context ctx) {
		PackageInfo result = null;
		try {
			// Flag 0 asks for no extra package details; when the name is not found, the error is
			// logged and null is returned.
			result = getPackageManager(ctx).getPackageInfo(
					ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ContextUtil", "Not found Package Name!!!!!");
		}
		return result;
	}
	
	public static void setMusicMute(Context ctx, final boolean muted) {
		getAudioManager(ctx).setStreamMute(AudioManager.STREAM_MUSIC, muted);
	}

	public static PackageManager getPackageManager(Context ctx) {
		return ctx.getPackageManager();
	}

	public static ActivityManager getActivityManager(Context ctx) {
		return (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static TelephonyManager getTelephonyManager(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public static LayoutInflater getLayoutInflater(Context ctx) {
		return (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static AudioManager getAudioManager(Context ctx) {
		return (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static int getMusicVolume(Context ctx) {
		AudioManager am = getAudioManager(ctx);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	public static int getMaxMusicVolume(Context ctx) {
		AudioManager am = getAudioManager(ctx);
		return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

}
