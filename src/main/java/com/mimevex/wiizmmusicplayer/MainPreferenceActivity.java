/*
 * Inflates the whole settings tree from R.xml.preferences in onCreate; no preference values are
 * handled in this class.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The settings screen. Its items write the default SharedPreferences under the PreferenceKey
 * strings, where MusicUtils reads them.
 */
public class MainPreferenceActivity extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

}
