/*
 * Custom-drawn horizontal seek bar. onSizeChanged lays out a track from the padding and the bar
 * height, then derives the pixel and progress ratios. Touches inside the track band become a
 * progress value through setProgress, which moves the split between the filled part and the dark
 * remainder, moves the thumb, and invalidates. onDraw paints both parts and the thumb and reports
 * the current progress to the listener on every draw, so callbacks follow redraws rather than only
 * value changes. The listener starts as a SeekBarListenerAdapter built around this view.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

public class LandscapeModeSeekBar extends View {

	private SeekBarListener listener;
	private CornerPathEffect cornerEffect;
	private Paint progressMovedPaint;
	private Paint thumbHighlightPaint;
	private Paint thumbPressedPaint;
	private Paint thumbPaint;
	private Paint trackPaint;
	private float thumbX;
	private float thumbY;
	private int width;
	private int height;
	private Rect progressRect;
	private boolean visible = true;
	/**
	 * Pixels per progress unit, scale / maxProgress.
	 */
	private double progressToPixel;
	/**
	 * Progress units per pixel, maxProgress / scale.
	 */
	private double pixelToProgress;
	private int trackStart;
	private int trackEnd;
	private int progress = 0;
	private int maxProgress = 100;
	private boolean touching = false;
	/**
	 * Set on the first accepted touch of a gesture so onStartTrackingTouch fires once per drag;
	 * cleared when the drag ends.
	 */
	private boolean dragStarted = false;
	/**
	 * Full bar height in pixels; the thumb radius is half of it and the track is half of it thick.
	 */
	private int barHeight = 0;
	private Rect trackRect;
	private PointF highlightShadowOffset;
	private int centerY;
	private int contentWidth;
	private int trackBottom;
	private int trackTop;
	/**
	 * Track length in pixels, trackEnd - trackStart; it is zero until the first onSizeChanged, so
	 * the ratios only match the track after layout.
	 */
	private double scale;

	/**
	 * All three constructors set up the same state. One 8 px corner effect is shared by the track,
	 * progress and highlight paints. The track is dark gray, the fill and thumb paints are white,
	 * and the bar height is 24 dp.
	 */
	public LandscapeModeSeekBar(Context context) {
		super(context);
		listener = new SeekBarListenerAdapter(this);
		this.cornerEffect = new CornerPathEffect(8f);

		this.trackRect = new Rect();
		this.progressRect = new Rect();

		this.highlightShadowOffset = new PointF(8f, 8f);

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(getResources().getColor(R.color.darkgray));
		trackPaint.setStrokeWidth(1f);
		trackPaint.setStyle(Style.FILL_AND_STROKE);
		trackPaint.setPathEffect(this.cornerEffect);

		progressMovedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressMovedPaint.setColor(Color.WHITE);
		progressMovedPaint.setStrokeWidth(1f);
		progressMovedPaint.setStyle(Style.FILL_AND_STROKE);
		progressMovedPaint.setPathEffect(this.cornerEffect);

		thumbHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbHighlightPaint.setColor(Color.WHITE);
		thumbHighlightPaint.setStyle(Style.FILL_AND_STROKE);
		thumbHighlightPaint.setPathEffect(this.cornerEffect);
		thumbHighlightPaint.setShadowLayer(8f, this.highlightShadowOffset.x,
				this.highlightShadowOffset.y, Color.WHITE);

		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(Color.WHITE);
		thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		thumbPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPressedPaint.setColor(Color.WHITE);

		thumbPressedPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		initBarHeight();
	}

	public LandscapeModeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		listener = new SeekBarListenerAdapter(LandscapeModeSeekBar.this);
		this.cornerEffect = new CornerPathEffect(8f);

		this.trackRect = new Rect();
		this.progressRect = new Rect();

		this.highlightShadowOffset = new PointF(8f, 8f);

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(getResources().getColor(R.color.darkgray));
		trackPaint.setStrokeWidth(1f);
		trackPaint.setStyle(Style.FILL_AND_STROKE);
		trackPaint.setPathEffect(this.cornerEffect);

		progressMovedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressMovedPaint.setColor(Color.WHITE);
		progressMovedPaint.setStrokeWidth(1f);
		progressMovedPaint.setStyle(Style.FILL_AND_STROKE);
		progressMovedPaint.setPathEffect(this.cornerEffect);

		thumbHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbHighlightPaint.setColor(Color.WHITE);
		thumbHighlightPaint.setStyle(Style.FILL_AND_STROKE);
		thumbHighlightPaint.setPathEffect(this.cornerEffect);
		thumbHighlightPaint.setShadowLayer(8f, this.highlightShadowOffset.x,
				this.highlightShadowOffset.y, Color.WHITE);

		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(Color.WHITE);
		thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		thumbPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPressedPaint.setColor(Color.WHITE);

		thumbPressedPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		initBarHeight();
	}

	public LandscapeModeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		listener = new SeekBarListenerAdapter(this);
		this.cornerEffect = new CornerPathEffect(8f);

		this.trackRect = new Rect();
		this.progressRect = new Rect();

		this.highlightShadowOffset = new PointF(8f, 8f);

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(getResources().getColor(R.color.darkgray));
		trackPaint.setStrokeWidth(1f);
		trackPaint.setStyle(Style.FILL_AND_STROKE);
		trackPaint.setPathEffect(this.cornerEffect);

		progressMovedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressMovedPaint.setColor(Color.WHITE);
		progressMovedPaint.setStrokeWidth(1f);
		progressMovedPaint.setStyle(Style.FILL_AND_STROKE);
		progressMovedPaint.setPathEffect(this.cornerEffect);

		thumbHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbHighlightPaint.setColor(Color.WHITE);
		thumbHighlightPaint.setStyle(Style.FILL_AND_STROKE);
		thumbHighlightPaint.setPathEffect(this.cornerEffect);
		thumbHighlightPaint.setShadowLayer(8f, this.highlightShadowOffset.x,
				this.highlightShadowOffset.y, Color.WHITE);

		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(Color.WHITE);
		thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		thumbPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPressedPaint.setColor(Color.WHITE);
		thumbPressedPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		initBarHeight();
	}

	// 0: pixels to progress, otherwise progress to pixels
	private double computeRatio(int action) {
		// Example: maxProgress 100 on a 500 px track gives 0.2 for action 0 and 5.0 otherwise.
		if (action == 0) {
			return maxProgress / scale;
		}

		return scale / maxProgress;
	}

	public void drawThumb(Canvas canvas) {

		// Radius is half the bar height, 12 dp by default, centered where setProgress placed the
		// thumb.
		if (touching) {
			canvas.drawCircle(thumbX, thumbY, getHalfBarHeight(), thumbPressedPaint);
		} else {
			canvas.drawCircle(thumbX, thumbY, getHalfBarHeight(), thumbPaint);
		}

	}

	private void handleTouch(float x, float y, boolean isMoved) {
		if (!visible) {
			return;
		}

		// ACTION_UP and ACTION_CANCEL always take the else branch. So does a touch outside the
		// accepted band, and each time it ends the drag and notifies stop.
		if (x <= this.trackEnd + getBarHeight() && x >= this.trackStart + getBarHeight()
				&& !isMoved) {
			touching = true;
			if (!dragStarted) {
				listener.onStartTrackingTouch(this);
				dragStarted = true;
			}
			// Offset is measured from trackStart plus one bar height, the lower edge of the
			// accepted band. With trackStart 100, trackEnd 600, barHeight 48 and maxProgress 100,
			// x 350 gives offset 202 and progress round(0.2 × 202) = 40. setProgress then puts the
			// thumb at 100 + 5 × 40 = 300, and x 648 gives progress 100.
			float offset = x - this.trackStart - getBarHeight();
			// setProgress ignores repeats, so moves within the same step cause no redraw.
			setProgress((int) Math.round(pixelToProgress * offset));
		} else {
			touching = false;
			dragStarted = false;
			listener.onStopTrackingTouch(this);
			// Redraw so the thumb switches back to the unpressed paint.
			invalidate();
		}

	}

	public void initBarHeight() {
		// Default bar height; setBarHeight can override it.
		barHeight = UiUtil.dpToPx(getContext(), 24);
	}

	private void setProgressResizeCompleteStarted(int progress) {
		this.progress = progress;
		// Same placement as setProgress but without its equality check, so after a resize the
		// thumb and split move to the new track even when the progress value is unchanged.
		int offset = (int) (progressToPixel * progress);
		// The dark track rect starts at the thumb, so it covers only the part not yet passed;
		// progressRect ends there and covers the passed part.
		this.trackRect.left = this.trackStart + offset;
		this.progressRect.right = this.trackRect.left;

		this.thumbX = this.trackRect.left;
		// The thumb sits on the vertical middle of the view, not on centerY.
		this.thumbY = this.height >> 1;

		invalidate();
	}

	public int getBarHeight() {
		return this.barHeight;
	}

	public int getDoubleHalfBarHeight() {
		// A quarter of the bar height; the track extends this far above and below the middle.
		return getHalfBarHeight() >> 1;
	}

	public int getHalfBarHeight() {
		return this.barHeight >> 1;
	}

	public int getMaxProgress() {
		return this.maxProgress;
	}

	public int getProgress() {
		return this.progress;
	}

	public SeekBarListener getSeekBarChangeListener() {
		return listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if ((this.visible) && (this.width > 0)) {

			canvas.drawRect(trackRect, trackPaint);
			canvas.drawRect(progressRect, progressMovedPaint);
			
			drawThumb(canvas);
			
			// Called on every draw with the pressed state as the user flag, so the listener may
			// see the same value many times.
			listener.onProgressChanged(this, progress, touching);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();

		this.width = w;
		this.height = h;
		// Shift binds looser than plus, so this subtracts half the total horizontal padding: width
		// 600 with 20 px on each side gives 580.
		this.contentWidth = this.width - (paddingLeft + paddingRight >> 1);
		// Likewise subtracts half the vertical padding and then half the bar height.
		this.centerY = this.height - (paddingTop + paddingBottom >> 1)
				- getHalfBarHeight();
		this.trackStart = paddingLeft + getBarHeight();
		this.trackEnd = this.width - paddingRight - getBarHeight();
		// With height 100, barHeight 48 and no padding the track spans 38 to 62, half the bar
		// height thick around the middle.
		this.trackTop = paddingTop + ((this.height >> 1) - getDoubleHalfBarHeight());
		this.trackBottom = (this.height >> 1) + getDoubleHalfBarHeight()
				- paddingBottom;

		Log.i("LandscapeModeSeekBar", "onSizeChanged < " + trackStart + ">");

		this.trackRect.set(this.trackStart, this.trackTop, this.trackEnd,
				this.trackBottom);
		// progressRect starts empty at trackStart and is inset 2 px top and bottom so the fill
		// sits inside the track.
		this.progressRect.set(this.trackStart, this.trackTop + 2, this.trackStart,
				this.trackBottom - 2);
		// setMaxProgress computes the ratios again for a new maximum.
		this.scale = this.trackEnd - this.trackStart;
		this.pixelToProgress = computeRatio(0);
		this.progressToPixel = computeRatio(1);

		// contentWidth can be zero or negative for a collapsed view; placement then waits for a
		// later resize.
		if (this.contentWidth > 0) {
			setProgressResizeCompleteStarted(this.progress);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleTouch(event.getX(), event.getY(), false);
			break;
		case MotionEvent.ACTION_MOVE:
			handleTouch(event.getX(), event.getY(), false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handleTouch(event.getX(), event.getY(), true);
			break;
		}

		// Consuming every event keeps MOVE, UP and CANCEL coming to this view after DOWN.
		return true;
	}

	/**
	 * The track layout only picks up a new height at the next onSizeChanged; the thumb radius uses
	 * it on the next draw.
	 */
	public void setBarHeight(int barHeight) {
		this.barHeight = barHeight;
	}

	public void setMaxProgress(int maxProgress) {
		// Keeps the current progress and pixel positions; the new ratios apply from the next
		// setProgress or resize.
		this.maxProgress = maxProgress;
		this.pixelToProgress = computeRatio(0);
		this.progressToPixel = computeRatio(1);
	}

	public void setOnSeekBarChangeListener(SeekBarListener l) {
		// Replaces the default adapter; handleTouch and onDraw call the listener without a null
		// check, so it must not be null.
		this.listener = l;
	}

	public void setProgress(int progress) {
		// Equal values return early without invalidating.
		if (this.progress != progress) {
			this.progress = progress;
			// Truncates to whole pixels: progress 33 at 5.0 px per unit gives offset 165.
			int offset = (int) (progressToPixel * progress);
			this.trackRect.left = this.trackStart + offset;
			this.progressRect.right = this.trackRect.left;

			this.thumbX = this.trackRect.left;
			this.thumbY = this.height >> 1;

			invalidate();
		}
	}

	public void setProgressBackgroundColor(int color) {
		trackPaint.setColor(color);
	}

	public void setProgressMovedBackgroundColor(int color) {
		progressMovedPaint.setColor(color);
	}

	public void setThumbHighrightBackgroundColor(int color) {
		thumbHighlightPaint.setColor(color);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// INVISIBLE and GONE both stop drawing and touch handling.
		if (visibility == View.VISIBLE) {
			this.visible = true;
		} else {
			this.visible = false;
		}
	}

}
