/*
 * Tests the sleep and wakeup timer dialogs against a real playback service, driving the alarms
 * they schedule by hand. setUp builds the service over a fresh music folder and a plain activity
 * to host the dialogs. A dialog's onClick(null, n) picks entry n; entry 6 opens a time picker that
 * pickTime or the first test fills and confirms, while the other entries schedule directly.
 * fireNextAlarm fires the earliest scheduled alarm and passes the resulting start command to the
 * service, because the test runner records started services instead of running them.
 */
package com.mimevex.wiizmmusicplayer.custom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.PlayingService;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimerDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private MusicPlayService service;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The track name "One" given here is what the last test expects back from getTrackName
		// after a sleep and a wakeup.
		service = PlayingService.start(folder.newFolder("music"), "One");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Fires the next alarm and hands the service the command that the alarm's receiver starts it with. */
	private ShadowAlarmManager.ScheduledAlarm fireNextAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Only the earliest alarm is fired, so when both timers are set the sleep alarm must be
		// due first for the last test's order to hold.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		// Idling the main looper lets the alarm's broadcast receiver run and request the service
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		// The test runner only records the start request, so the recorded intent is delivered to
		// the existing service by hand, with start id 1.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		return alarm;
	}

	@Test
	public void sleepTimerSetForATimeFiresThereAndPausesPlayback() {
		service.play();
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 2);
		// Entry 6 opens the time picker; the target is two minutes ahead, so it falls later today.
		new SleepTimerDialog(activity).onClick(null, 6);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Calendar fired = Calendar.getInstance();
		fired.setTimeInMillis(fireNextAlarm().triggerAtTime);
		// Only hour and minute are compared, because the picker sets only those fields.
		assertEquals(at.get(Calendar.HOUR_OF_DAY), fired.get(Calendar.HOUR_OF_DAY));
		assertEquals(at.get(Calendar.MINUTE), fired.get(Calendar.MINUTE));
		assertFalse(service.isPlaying());
	}

	/** Picks the time in the time picker that the dialog's "choose a time" entry opened. */
	private static void pickTime(Calendar at) {
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aTimeOfDayAlreadyPastSetsTheSleepAndWakeupAlarmsForTomorrow() {
		Calendar at = Calendar.getInstance();
		// Two minutes in the past: a correct schedule rolls the time to tomorrow, just under a day
		// ahead.
		at.add(Calendar.MINUTE, -2);
		new SleepTimerDialog(activity).onClick(null, 6);
		pickTime(at);
		new WakeupTimerDialog(activity).onClick(null, 6);
		pickTime(at);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Both dialogs must have scheduled exactly one alarm each.
		assertEquals(2, alarms.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			long ahead = alarm.triggerAtTime - System.currentTimeMillis();
			// A time picked two minutes ago should land a little under 24 hours ahead; the bounds
			// of more than 23 hours and at most a full day accept that and reject a same-day past
			// time, which would be negative.
			assertTrue(ahead > AlarmManager.INTERVAL_HOUR * 23 && ahead <= AlarmManager.INTERVAL_DAY);
		}
	}

	@Test
	public void wakeupAlarmStartsPlayback() {
		// Entry 1 schedules without a picker, so the alarm can be fired at once.
		new WakeupTimerDialog(activity).onClick(null, 1);
		fireNextAlarm();
		assertTrue(service.isPlaying());
	}

	@Test
	public void sleepAlarmPausesAndKeepsTheServiceSoTheWakeupAlarmResumesTheSameTrack() {
		service.play();
		new SleepTimerDialog(activity).onClick(null, 1);
		// The wakeup entry here must be due later than the sleep entry, so the first firing pauses
		// and the second resumes.
		new WakeupTimerDialog(activity).onClick(null, 2);
		fireNextAlarm();
		assertFalse(service.isPlaying());
		// with no screen bound, a service that stops itself ends, and its queue with it
		assertFalse(shadowOf(service).isStoppedBySelf());
		fireNextAlarm();
		assertTrue(service.isPlaying());
		assertEquals("One", service.getTrackName());
	}
}
