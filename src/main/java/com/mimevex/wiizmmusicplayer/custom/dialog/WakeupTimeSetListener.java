/*
 * Converts a chosen hour and minute into the delay in milliseconds until that time next comes
 * round. It passes the delay to WakeupTimerDialog.scheduleWakeup, which schedules the wakeup
 * broadcast.
 */
package com.mimevex.wiizmmusicplayer.custom.dialog;

import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TimePicker;

import java.util.Calendar;

class WakeupTimeSetListener implements TimePickerDialog.OnTimeSetListener{
	
	final WakeupTimerDialog owner;
    
    WakeupTimeSetListener(WakeupTimerDialog owner) {
    	this.owner = owner;
	}
    
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Log.i("WakeupTimerDialog", "시간설정값은 > ? < "+hourOfDay+" : "+minute);
    	Calendar cal = Calendar.getInstance();
    	
    	long now = System.currentTimeMillis();
    	cal.setTimeInMillis(now);
    	cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), // 월이 0부터 시작하므로 10월은 9월로
                cal.get(Calendar.DAY_OF_MONTH));
    	cal.set(Calendar.HOUR_OF_DAY,hourOfDay);
    	cal.set(Calendar.MINUTE,minute);
    	// The current millisecond of the second is kept. Choosing the present minute therefore
    	// lands at or before now and moves to tomorrow.
    	cal.set(Calendar.SECOND, 0);
    	// A time of day already past today is taken as tomorrow's.
    	if (cal.getTimeInMillis() <= now) {
    		cal.add(Calendar.DAY_OF_MONTH, 1);
    	}
    	// Picking 06:00 at 22:00 rolls over a day and gives 28,800,000 ms, which is 8 hours.
    	long setting =  cal.getTimeInMillis()-now;
    	WakeupTimerDialog.scheduleWakeup(owner.context, setting);
    }
}
