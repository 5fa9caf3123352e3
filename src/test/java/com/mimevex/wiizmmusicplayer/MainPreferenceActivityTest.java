/*
 * Checks that unticking the genre tab on the settings screen saves false to the default shared
 * preferences under the same key the library screen reads. Reading with a default of true makes
 * the assertion fail if nothing was saved at all.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertFalse;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPreferenceActivityTest {

	@Test
	public void unticking_a_library_tab_saves_false_for_the_library_screen() {
		MainPreferenceActivity activity = Robolectric.setupActivity(MainPreferenceActivity.class);
		String key = PreferenceKey.LIBRARY_CATEGORY_EDIT_GENRE.getKey();
		CheckBoxPreference tab = (CheckBoxPreference) activity.findPreference(key);

		// Clicking toggles the checkbox from its ticked state and saves the new value.
		tab.performClick(activity.getPreferenceScreen());

		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, true));
	}

}
