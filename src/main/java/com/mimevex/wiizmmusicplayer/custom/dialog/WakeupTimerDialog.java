package com.mimevex.wiizmmusicplayer.custom.dialog;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

public class WakeupTimerDialog implements DialogInterface.OnClickListener{

	Context context;

	/**
	 * The dialog handle
	 */
	AlertDialog dialog;

	public WakeupTimerDialog(Context context) {
		this.context = context;
		// The list dialog is built once here, and show() reuses it.
		buildDialog();
	}

	/**
	 * The 'which' argument contains the index position of the selected item
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("WakeupTimerDialog", "item : " + which);

		Resources resources = context.getResources();

		/**
		 * 시간선택이 아닌경우(반드시 -1보다 큰 index가 선택된다.)
		 */
		if (which >= 0) {
			long duration = getDurationMillis(which);
			// 전원끄는 명령을 입력하지 않음(만약 시간선택이 아닌경우)
			if (duration != 0L) {
				if (duration == 1L){
					// 다이얼로그띄워 시간 선택
					TimePickerDialog tpd = new TimePickerDialog(context, new WakeupTimeSetListener(this), 1, 1, true);
					tpd.setIcon(resources.getDrawable(R.drawable.ic_device_access_alarms));
					tpd.setTitle(resources.getString(R.string.preference_timer_timepicker_title));
					tpd.show();
				}
				
				Log.i("WakeupTimerDialog", "예약시간 <<<,,, "+duration);

				// if valid duration, schedule the alarm
				if (duration > 1) {
					scheduleWakeup(context, duration);

					// close dialog
					this.dialog.dismiss();
				}
			}
		}
	}

	/**
	 * 미리 지정된시간에 따른 ALARM 시간값
	 */
	private static long getDurationMillis(int index) {

		// Index 0 and any unmatched index give 0, which schedules nothing. Indexes 1-5 give 30-150
		// minutes, e.g. index 5 gives 1000*60*150 = 9,000,000 ms. Index 6 gives 1, the marker for
		// choosing a time.
		long duration = 0;
		if (index == 1) {
			duration = 1000L * 60 * 30;
		}
		else if(index == 2){
			duration = 1000L * 60 * 60;
			
		}else if(index == 3){
			duration = 1000L * 60 * 90;
			
		}else if(index == 4){
			duration = 1000L * 60 * 120;
			
		}else if(index == 5){
			duration = 1000L * 60 * 150;
			
		}else if (index == 6) {
			duration = 1L;
		}

		return duration;
	}

	/**
	 * Schedules the wakeup command broadcast after the given time
	 * 
	 * @param ctxt
	 * @param actualWakeupTime
	 */
	static void scheduleWakeup(Context ctxt, long actualWakeupTime) {

		Intent i = new Intent("com.mimevex.wiizmmusicplayer.alarmReceiver.wakeupPref");
		PendingIntent pi = PendingIntent.getBroadcast(ctxt, 0, i, 0);

		ContextUtil.scheduleAlarm(ctxt, 1, AlarmManager.RTC, actualWakeupTime,pi);

	}

	/**
	 * Creates the single choice dialog of timer entries
	 */
	void buildDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.wakeup_timer);

		// Item 0 starts checked. Selecting it does nothing because its duration is 0.
		builder.setSingleChoiceItems(R.array.timer_preference_list_entries, 0, this);

		dialog = builder.create();
	}

	public void show() {
		dialog.show();
	}
}
