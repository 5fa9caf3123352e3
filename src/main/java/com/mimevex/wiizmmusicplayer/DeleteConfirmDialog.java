/*
 * Builds the delete-confirmation popup: a prompt showing the description from the arguments, plus
 * delete and cancel buttons. The delete listener reads items and sends per-item messages to
 * handler. The cancel listener closes the popup. readArguments must run before createView, or the
 * prompt gets a null description and items stays null.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

public class DeleteConfirmDialog {

	TextView promptView;
	private Button deleteButton;
	private Button cancelButton;
    Context context;
    ContextMenuDialog popupManager;
    
    public DeleteConfirmDialog(Context context, ContextMenuDialog menuDialog) {
    	this.context = context;
    	this.popupManager = menuDialog;
    }
    
	public View createView() {
		View view = null;
		LayoutInflater inflater = ContextUtil.getLayoutInflater(context);
		view = inflater.inflate(R.layout.confirm_delete, null);
		
		promptView = (TextView) view.findViewById(R.id.prompt);
		promptView.setText(description);
		deleteButton = (Button) view.findViewById(R.id.delete);
		cancelButton = (Button) view.findViewById(R.id.cancel);
		
		deleteButton.setOnClickListener(new DeleteTracksListener(this, view));
		cancelButton.setOnClickListener(new ConfirmCancelListener(this));
		
		return view;
	}

	/**
	 * Reads the prompt text and the media ids to delete. The bundle must be non-null.
	 */
	public void readArguments(Bundle arguments) {
		description = arguments.getString("description");
        items = arguments.getLongArray("items");
	}

	private String description;
	HandlerAttachable deleteListener;
	
	public void setDeleteListener(HandlerAttachable listener) { this.deleteListener = listener; }
	long items[];
	
	/**
	 * Created with the dialog, and bound to it from the start.
	 */
	Handler handler = new DeleteItemsHandler(this);
	
}
