package com.mimevex.wiizmmusicplayer.custom.gl;

import com.mimevex.wiizmmusicplayer.BaseFragmentActivity;

/**
 * Base class for the Fragment based graphic Activity
 */
public abstract class GraphicFragmentActivity extends BaseFragmentActivity {

}
