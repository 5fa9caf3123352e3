/*
 * Gives list fragments a navigator: the host activity when it implements FragmentNavigator,
 * otherwise null.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.app.Activity;

import com.actionbarsherlock.app.SherlockListFragment;
import com.mimevex.wiizmmusicplayer.support.FragmentNavigator;

public class BaseListFragment extends SherlockListFragment {

	protected FragmentNavigator navigator;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stays null for other hosts, so callers of navigator need a FragmentNavigator host.
		if (activity instanceof FragmentNavigator)
			navigator = (FragmentNavigator) activity;
	}
}
