/*
 * Image view that swaps any bitmap given through setImageBitmap for a reflected version built by
 * MusicUtils.createReflection. The reflection uses the bitmap's own size, the fixed values below
 * and the main_divider_darkgray color; drawables and resource ids pass through unchanged.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.MusicUtils;

public class GridImageView extends ImageView {

	final float offsetY=0;
	final float reflectionHeight = 14;
	final float fadeLength = 24;
	
	
	public GridImageView(Context context) {
		super(context);
	}
	
	public GridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public GridImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// The bitmap must not be null, since its width and height are read before anything else.
		Bitmap resultBmp = MusicUtils.createReflection(bm.getWidth(), bm.getHeight(), offsetY, reflectionHeight, fadeLength, getResources().getColor(R.color.main_divider_darkgray),bm);

		super.setImageBitmap(resultBmp);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

}
