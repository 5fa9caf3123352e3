/*
 * Shows a ColorPickerView as the dialog's content. A DismissingColorListener passes the confirmed
 * color on to callback and then dismisses the dialog.
 */
package com.mimevex.wiizmmusicplayer.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ColorPickerDialog extends Dialog{
    
    protected ColorPickerDialog(){
        super(null);
    }

    public ColorPickerDialog(Context context, OnColorSelectedListener callback, int initialColor) {
        super(context);
        this.callback = callback;
        this.initialColor = initialColor;
    }
    
    private int initialColor;
    /**
     * Package-private so that DismissingColorListener can read it.
     */
    OnColorSelectedListener callback;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DismissingColorListener listener = new DismissingColorListener(this);
        
        // initialColor fills the center circle until the user picks a color.
        setContentView(new ColorPickerView(getContext(), listener, initialColor));
        setTitle("Pick a Color");
    }
    

}
