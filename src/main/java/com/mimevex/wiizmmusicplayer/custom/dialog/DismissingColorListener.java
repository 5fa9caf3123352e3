package com.mimevex.wiizmmusicplayer.custom.dialog;

/**
 * Hands the picked color to the dialog's callback and closes the dialog.
 */
class DismissingColorListener implements OnColorSelectedListener{
    DismissingColorListener(ColorPickerDialog dialog) {
		this.dialog=dialog;
	}
	
    final ColorPickerDialog dialog;

	@Override
	public void onColorSelected(int color) {
        // callback must be set before a pick. It runs before the dialog is dismissed.
        dialog.callback.onColorSelected(color);
        dialog.dismiss();
    }
}
