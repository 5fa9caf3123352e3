/*
 * Image view that draws its drawable rotated about the view's center and fades between successive
 * bitmaps. onDraw steps currentDegree toward targetDegree at the rate set by the animation clock,
 * invalidating until animEndTime passes. It then scales down for FIT_CENTER when needed and draws
 * the drawable rotated. setBitmap crops each new bitmap to the layout size and, from the second
 * bitmap on, fades from the previous one over 500 ms with a TransitionDrawable.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class OrientRotateImageView extends TwoStateImageView {

	private Bitmap thumbBitmap;
	private boolean crossfade = true;
	private int currentDegree = 0;
	private int targetDegree = 0;
	private int startDegree = 0;
	private boolean reverse = false;
	private long animStartTime = 0L;
	private long animEndTime = 0L;
	/**
	 * Two layers for the fade: index 0 is the previous bitmap and index 1 the current one; null
	 * until the first bitmap and again after setBitmap(null).
	 */
	private Drawable[] drawables;
	private TransitionDrawable transition;

	public OrientRotateImageView(Context context) {
		super(context);

	}

	public OrientRotateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrientRotateImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	protected int getDegree() {
		return targetDegree;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();

		if (d != null) {
			Rect bounds = d.getBounds();
			int w = bounds.right - bounds.left;
			int h = bounds.bottom - bounds.top;

			if (!(w == 0 || h == 0)) {
				if (currentDegree != targetDegree) {
					long time = AnimationUtils.currentAnimationTimeMillis();
					if (time < animEndTime) {
						int deltaInMillis = (int) (time - animStartTime);
						// rotates at 270 degrees per second
						int degree = startDegree
								+ (reverse ? deltaInMillis : -deltaInMillis)
								* 270 / 1000;
						// Folds the angle into 0..359: start 90, 200 ms, not reversed gives 90 -
						// 54 = 36, and a result of -30 becomes 330.
						currentDegree = degree >= 0 ? degree % 360
								: degree % 360 + 360;
						invalidate();
					} else {
						// Once the animation time is over, snap to the target so no further frames
						// are requested.
						currentDegree = targetDegree;
					}
				}

				int left = getPaddingLeft();
				int top = getPaddingTop();
				int right = getPaddingRight();
				int bottom = getPaddingBottom();
				int width = getWidth() - left - right;
				int height = getHeight() - top - bottom;

				int saveCount = canvas.getSaveCount();
				if (getScaleType() == ImageView.ScaleType.FIT_CENTER
						&& (width < w || height < h)) {
					// Uniform scale by the tighter side: a 200 x 100 area for a 400 x 100 drawable
					// gives 0.5.
					float s = Math.min((float) width / w, (float) height / h);
					canvas.scale(s, s, width / 2f, height / 2f);
				}
				canvas.translate(left + width / 2, top + height / 2);
				// Negated so positive degrees turn the image counterclockwise on screen.
				canvas.rotate(-currentDegree);
				canvas.translate(-w / 2, -h / 2);
				d.draw(canvas);
				canvas.restoreToCount(saveCount);
			}
		}

	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			thumbBitmap = null;
			drawables = null;
			setImageDrawable(null);
			setVisibility(GONE);
		} else {
			// Fit the bitmap to the layout size minus padding
			ViewGroup.LayoutParams params = getLayoutParams();

			// Uses the layout params' sizes directly, so layout params must be set and hold exact
			// pixel sizes, not MATCH_PARENT or WRAP_CONTENT, which are negative constants.
			thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, (params.width
					- this.getPaddingLeft() - this.getPaddingRight()),
					(params.height - this.getPaddingTop() - this
							.getPaddingBottom()));

			// Do the cross-fade transition for the image transition
			if (drawables != null && crossfade) {
				// The previously shown bitmap becomes the start layer and the new one the end
				// layer.
				drawables[0] = drawables[1];
				drawables[1] = new BitmapDrawable(this.getContext()
						.getResources(), thumbBitmap);
				transition = new TransitionDrawable(drawables);
				super.setImageDrawable(transition);
				transition.startTransition(500);
			} else {
				// Taken for the first bitmap, the first after a reset, or with crossfade off: a
				// fresh array, with the image set directly and no fade.
				drawables = new Drawable[2];
				drawables[1] = new BitmapDrawable(this.getContext()
						.getResources(), thumbBitmap);
				super.setImageDrawable(drawables[1]);
			}
			setVisibility(VISIBLE);
		}
	}
}
