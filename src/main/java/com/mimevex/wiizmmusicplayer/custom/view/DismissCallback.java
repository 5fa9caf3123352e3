/*
 * Notified when a sub-popup closes, with the window now on top and the popup's tag.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.widget.PopupWindow;

public interface DismissCallback {

	@SuppressWarnings("rawtypes")
	public void onDismissed(PopupWindow window, Object tag);

}
