/*
 * FrameLayout with only the constructor taking attributes, the one layout inflation uses;
 * measuring, layout and drawing are FrameLayout's own.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that holds the player's transport buttons (OrientRotateImageView children).
 */
public class OrientRotateLayout extends FrameLayout {

	public OrientRotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
