package com.mimevex.wiizmmusicplayer;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base class for the Fragment based Activities with an action bar
 */
public abstract class BaseFragmentActivity extends SherlockFragmentActivity {

}
