/*
 * ImageView subclass with a code-only constructor and one taking attributes and a default style,
 * both passed straight to ImageView.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of OrientRotateImageView; adds nothing to ImageView.
 */
public class TwoStateImageView extends ImageView {

	public TwoStateImageView(Context context) {
		super(context);
	}

	public TwoStateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
