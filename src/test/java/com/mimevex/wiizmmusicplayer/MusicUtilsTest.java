/*
 * Checks that makeTimeString writes minutes and seconds below one hour and adds an hours field
 * from 3600 seconds on.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicUtilsTest {

	@Test
	public void timeStringAddsHoursOnlyFromAnHourOn() {
		assertEquals("59:05", MusicUtils.makeTimeString(RuntimeEnvironment.getApplication(), 59 * 60 + 5));
		// 3600 + 2 * 60 + 5 = 3725 seconds, which is 1 h 2 min 5 s, and the minutes then get a
		// leading zero.
		assertEquals("1:02:05", MusicUtils.makeTimeString(RuntimeEnvironment.getApplication(), 3600 + 2 * 60 + 5));
	}
}
