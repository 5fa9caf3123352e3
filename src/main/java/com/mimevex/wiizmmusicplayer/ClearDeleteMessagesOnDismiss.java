/*
 * Cancels the pending steps of a staged delete when the popup closes, by removing any queued
 * messages with codes 17 through 21 from the handler of the cancel listener's owner.
 */
package com.mimevex.wiizmmusicplayer;

import android.widget.PopupWindow;

class ClearDeleteMessagesOnDismiss implements PopupWindow.OnDismissListener
{
	final ConfirmCancelListener	cancelListener;

	ClearDeleteMessagesOnDismiss(ConfirmCancelListener cancelListener)
	{
		super();
		this.cancelListener = cancelListener;
	}

	@Override
	public void onDismiss()
	{
		this.cancelListener.owner.handler.removeMessages(17);
		this.cancelListener.owner.handler.removeMessages(18);
		this.cancelListener.owner.handler.removeMessages(19);
		this.cancelListener.owner.handler.removeMessages(20);
		this.cancelListener.owner.handler.removeMessages(21);
	}
}
