/*
 * Callback pair that the Ok and Cancel buttons of popups call.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

public interface ActionCallback {
	
	public void onOk();
	public void onCancel();

}
