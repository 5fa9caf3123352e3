/*
 * Turns a picked hour and minute into the milliseconds until that time next comes round. It then
 * schedules the sleep broadcast with that delay through SleepTimerDialog.scheduleSleep.
 */
package com.mimevex.wiizmmusicplayer.custom.dialog;

import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TimePicker;

import java.util.Calendar;

class SleepTimeSetListener implements TimePickerDialog.OnTimeSetListener{
	
	final SleepTimerDialog owner;
    
    SleepTimeSetListener(SleepTimerDialog owner) {
    	this.owner = owner;
	}
    
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Log.i("SleepTimerDialog", "시간설정값은 > ? < "+hourOfDay+" : "+minute);
    	Calendar cal = Calendar.getInstance();
    	
    	long now = System.currentTimeMillis();
    	cal.setTimeInMillis(now);
    	cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), // 월이 0부터 시작하므로 10월은 9월로
                cal.get(Calendar.DAY_OF_MONTH));
    	cal.set(Calendar.HOUR_OF_DAY,hourOfDay);
    	cal.set(Calendar.MINUTE,minute);
    	// Milliseconds stay as they were in now, so picking the current minute gives a time at or
    	// before now, and that rolls to tomorrow.
    	cal.set(Calendar.SECOND, 0);
    	// A time of day already past today is taken as tomorrow's.
    	if (cal.getTimeInMillis() <= now) {
    		cal.add(Calendar.DAY_OF_MONTH, 1);
    	}
    	// At 23:30, picking 07:00 rolls to tomorrow and gives 27,000,000 ms, which is 7.5 hours.
    	long setting =  cal.getTimeInMillis()-now;
    	
    	SleepTimerDialog.scheduleSleep(owner.context, setting);
    }
}
