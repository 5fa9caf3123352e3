/*
 * Image view that replaces ImageView drawing with a circular version of its bitmap from
 * UiUtil.createCircleBitmap, drawn at the top-left corner at the view's width. super.onDraw is not
 * called, so scale type, padding and the image matrix have no effect.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mimevex.wiizmmusicplayer.util.UiUtil;

public class RoundImageView extends ImageView {

	/**
	 * Static, so every instance's initPaint overwrites the same offset.
	 */
	private static PointF shadowOffset;
	private int[] location = new int[2];
	private Paint paint;

	public RoundImageView(Context context) {
		super(context);
		initPaint();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RoundImageView.shadowOffset = new PointF(10f, 10f);
		paint.setShadowLayer(8f, RoundImageView.shadowOffset.x,
				RoundImageView.shadowOffset.y, Color.WHITE);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if ((drawable != null) && (getWidth() != 0) && (getHeight() != 0)) {
			// The drawable must be a BitmapDrawable or the cast fails; a new mutable ARGB_8888
			// copy is made on every draw before rounding.
			canvas.drawBitmap(
					UiUtil.createCircleBitmap(((BitmapDrawable) drawable)
							.getBitmap().copy(Bitmap.Config.ARGB_8888, true),
							getWidth()), 0f, 0f, null);
		}
	}

}
