package com.mimevex.wiizmmusicplayer;

import android.app.ListActivity;

/**
 * The list screen whose inflater SectionListAdapter uses for its rows.
 */
public class SectionCursorActivity extends ListActivity {
}
