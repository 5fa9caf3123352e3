/*
 * Draws a vertical seek bar as two stacked rectangles split at the thumb, and turns vertical touch
 * drags into an integer progress between 0 and maxProgress. onSizeChanged derives the track bounds
 * from the view size, padding and barWidth, and fills in the two pixel/progress scale factors. It
 * then reapplies the stored progress, after which setProgress and handleTouch only move the shared
 * split line and the thumb centre. Nothing is drawn before the first onSizeChanged, and onDraw
 * reports the current progress to the listener on every redraw.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

public class PortraitSeekBar extends View
{
	/**
	 * Full thumb diameter in pixels, set to 24 dp by init; the track width, the track insets and
	 * the touch band are all derived from it.
	 */
	private int barWidth   = 0;
	private int maxProgress = 100;
	private int progress = 0;
	
	// 드레그 될 영역범위
	private int thumbRangeX;	
	/**
	 * Track bounds in view pixels, fixed in onSizeChanged; the track is inset by barWidth at top
	 * and bottom, so the thumb circle of radius barWidth/2 fits past each end.
	 */
	private int trackLeft;
	private int trackRight;
	private int trackTop;
	private int trackBottom;
	private int centerY;
	/**
	 * trackBottom - trackTop, which stays 0.0 until the first onSizeChanged.
	 */
	private double trackLength;
	/**
	 * progressPerPixel holds maxProgress / trackLength and turns a touch offset into progress.
	 * pixelsPerProgress holds the inverse and turns progress into a pixel offset. Both are
	 * recomputed in onSizeChanged and setMaxProgress.
	 */
	private double progressPerPixel;
	private double pixelsPerProgress;
	
	/**
	 * Thumb centre: x is set to the view's horizontal middle and y to the split line between the
	 * two rectangles.
	 */
	private float thumbX;
	private float thumbY;
	/**
	 * progressingRect runs from trackTop down to the split and is drawn with backgroundPaint;
	 * progressedRect runs from the split to trackBottom, 2 px narrower on each side, and is drawn
	 * with progressPaint.
	 */
	private Rect progressingRect;
	private Rect progressedRect;
	
	/**
	 * isPressed picks the thumb paint and is passed as fromUser; isTracking makes onStartTracking
	 * fire once per in-band drag.
	 */
	private boolean isPressed = false;
	private boolean isTracking = false;
	
	private int viewWidth;
	private int viewHeight;
	
	private PortraitSeekBarListener listener;
	
	private Paint thumbPaint;
	private Paint pressedThumbPaint;
	private Paint progressPaint;
	private Paint backgroundPaint;
	private Paint thumbHighlightPaint;
	private CornerPathEffect cornerEffect;
	
	public PortraitSeekBar(Context context)
	{
		super(context);
		
		progressingRect = new Rect();
		progressedRect = new Rect();
		// Starts with a no-op adapter so listener calls work before setOnSeekBarChangeListener is
		// used.
		listener = new PortraitSeekBarAdapter(this);
		cornerEffect = new CornerPathEffect(8);
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(getResources().getColor(R.color.darkgray));
		backgroundPaint.setStrokeWidth(1);
		backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		backgroundPaint.setPathEffect(cornerEffect);
		
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(Color.WHITE);
		progressPaint.setStrokeWidth(1);
		progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		progressPaint.setPathEffect(cornerEffect);
		
		// The highlight paint gets a white shadow with an 8 px blur, offset 8 px right and down.
		PointF shadowOffset = new PointF(8, 8);
 		thumbHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
 		thumbHighlightPaint.setColor(Color.WHITE);
 		thumbHighlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
 		thumbHighlightPaint.setPathEffect(cornerEffect);
 		thumbHighlightPaint.setShadowLayer(8, shadowOffset.x, shadowOffset.y, Color.WHITE);
		
 		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
 		thumbPaint.setColor(Color.WHITE);
 		thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
 		
 		pressedThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
 		pressedThumbPaint.setColor(Color.WHITE);
 		pressedThumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		init(context);
	}

	/**
	 * Returns progress per pixel for scaleType 0 and pixels per progress otherwise, in double
	 * arithmetic; with trackLength 0.0 before layout, type 0 gives Infinity and type 1 gives 0.
	 */
	private double computeScale(final int scaleType) {

		return (scaleType == 0) ? maxProgress / trackLength : trackLength / maxProgress;
	}
	
	/**
	 * Draws the thumb as a circle of radius barWidth/2 at the split, using the pressed paint while
	 * a drag is active.
	 */
	public void drawThumb(Canvas canvas) 
	{
		if(isPressed)
		{
			canvas.drawCircle(thumbX, thumbY, getHalfBarWidth(), pressedThumbPaint);
		}else {
			canvas.drawCircle(thumbX, thumbY, getHalfBarWidth(), thumbPaint);
		}
	}
	
	/**
	 * Maps a vertical touch to progress through progressPerPixel. Example with trackTop 100,
	 * barWidth 72, trackLength 1000 and maxProgress 100 (0.1 progress per pixel): y 672 gives
	 * offset 500 and progress 50, and setProgress then puts the split at 100 + 500 = 600.
	 */
	private void handleTouch(final float x, final float y, final boolean fingerUp){

		Log.i("PortraitModeSeekBar", "무빙 Y < "+ y +" > < "+progressingRect.top+" > < "+progressedRect.bottom+" >");
		// Only a non-up event between trackTop + barWidth and trackBottom + barWidth moves the
		// thumb. Up and cancel events and touches outside that band end tracking.
		if(y >= (progressingRect.top + getBarWidth()) && y <= (progressedRect.bottom + getBarWidth()) && fingerUp == false) {
			
			// Within the band offsetY runs from 0 to trackLength, so progress already falls in
			// 0..maxProgress and is not clamped.
			isPressed = true;
			if(isTracking == false) {
				listener.onStartTracking(this);
				isTracking = true;
			}
			
			
			final float offsetY = y - trackTop - getBarWidth();
			final int progress = (int) Math.round(offsetY * progressPerPixel);

			setProgress(progress);
			
		} else {

			final float offsetY = y - trackTop - getBarWidth();
			final int progress = (int) Math.round(offsetY * progressPerPixel);
			
			// Out-of-range values are clamped to 0 or maxProgress; a release inside the range
			// leaves the last dragged progress unchanged.
			if(progress <= 0)
			{
				setProgress(0);
				
			}else if(progress > maxProgress)
			{
				setProgress(maxProgress);
			}
			
			isPressed = false;
			isTracking = false;
			// Fires for every up, cancel or out-of-band event, even when no drag was started.
			listener.onStopTracking(this);
		}
		
	}
	
	/**
	 * Same update as setProgress, without the lock and the progress log; onSizeChanged uses it to
	 * lay the stored progress onto the new track.
	 */
	private void setProgressResizeCompleteStarted(final int progress)
	{
		this.progress = progress;
		final int offsetY = (int) (pixelsPerProgress * progress);
		progressingRect.bottom = offsetY+trackTop;
		progressedRect.top = progressingRect.bottom;
		Log.i("PortraitModeSeekBar", "프로그레스 렉트 버텀 & 탑 < "+progressingRect.toString()+ " : " + progressedRect.toString());
		thumbX = viewWidth >> 1;
		thumbY = progressingRect.bottom;
		invalidate();
	}

	public void init(final Context context) 
	{
		barWidth = UiUtil.dpToPx(getContext(), 24);
	}
	
	public int getBarWidth(){ return barWidth; }
	
	/**
	 * barWidth / 4 via a right shift, e.g. 18 for a 72 px bar; with no padding the track is twice
	 * this wide.
	 */
	public int getDoubleHalfBarWidth(){ return (barWidth >> 2); }
	
	public int getHalfBarWidth(){ return (barWidth >> 1); }
	
	/** Get the maximum progress amount. 100 by default. */
	public int getMaxProgress(){ return maxProgress; }
	
	/** Get the progress amount. */
	public int getProgress(){ return progress; }
	
	/** Return the listener that listens for changes in this slider view. */
	public PortraitSeekBarListener getSeekBarChangeListener(){ return listener; }
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// viewWidth stays 0 until onSizeChanged, so nothing is drawn and no progress is reported
		// before layout.
		if(viewWidth > 0)
		{
			canvas.drawRect(progressingRect, backgroundPaint);
			canvas.drawRect(progressedRect, progressPaint);
			drawThumb(canvas);
			// The listener hears the current progress on each redraw, so every setProgress that
			// invalidates reaches it once drawn, with isPressed as fromUser.
			listener.onProgressChanged(this, progress, isPressed);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeaureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeaureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) 
	{
		super.onSizeChanged(width, height, oldw, oldh);

		final int paddingTop = getPaddingTop();
		final int paddingBottom = getPaddingBottom();
		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		
		viewWidth = width;
		viewHeight = height;
		Log.i("PortraitModeSeekBar", "onSizeChanged < "+viewWidth + " : " + viewHeight +">");
		
		// thumbRangeX only gates the progress reapply below; it is positive once the width exceeds
		// half the horizontal padding plus half the bar.
		thumbRangeX = viewWidth - ((paddingLeft + paddingRight) >> 1) - getHalfBarWidth();
		centerY = viewHeight - ((paddingTop + paddingBottom) >> 1);
		// Centres a track barWidth/2 wide: with width 200, no padding and a 72 px bar, trackLeft
		// is 100 - 18 = 82 and trackRight 118.
		trackLeft = paddingLeft + (viewWidth >> 1) - getDoubleHalfBarWidth();
		trackRight = (viewWidth >> 1) - paddingRight + getDoubleHalfBarWidth();
		trackTop = paddingTop + getBarWidth();
		trackBottom = viewHeight - getBarWidth() - paddingBottom;
		
		progressingRect.set(trackLeft, trackTop, trackRight, trackBottom);
		progressedRect.set(trackLeft+2, trackBottom, trackRight-2, trackBottom);
		
		Log.i("PortraitModeSeekBar", "mInProgressingRect < " + progressingRect.top +"> <"+progressingRect.bottom+">");
		Log.i("PortraitModeSeekBar", "mInProgressedRect < " + progressedRect.top +"> <"+progressedRect.bottom+">");
		
		trackLength = trackBottom - trackTop;
		
		// Both scales are recomputed here because trackLength follows the height; setMaxProgress
		// refreshes them when the maximum changes.
		progressPerPixel = computeScale(0);
		pixelsPerProgress = computeScale(1);
		
		if(thumbRangeX > 0)
		{
			setProgressResizeCompleteStarted(progress);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only y is used by handleTouch, and DOWN and MOVE are treated alike as drag events.
		final float x = event.getX();
		final float y = event.getY();

		// getAction() is not masked, so multi-pointer actions match no case and are only consumed.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				
				handleTouch(x, y, true);
				break;
	
			case MotionEvent.ACTION_MOVE:
				handleTouch(x, y, false);
				
				break;
	
			case MotionEvent.ACTION_DOWN:
				handleTouch(x, y, false);
				break;
		}

		// Every event is consumed, so the view keeps receiving a gesture even after a DOWN outside
		// the band.
		return true;
	}
	
	/**
	 * Only stores the width: handleTouch uses it at once, but the track geometry is rebuilt from
	 * it only at the next onSizeChanged.
	 */
	public void setBarWidth(final int size){ barWidth = size; }

	public void setMaxProgress(int maxProgress){ this.maxProgress = maxProgress; progressPerPixel = computeScale(0); pixelsPerProgress = computeScale(1); }

	public void setOnSeekBarChangeListener(PortraitSeekBarListener onSeekBarChangeListener){ this.listener = onSeekBarChangeListener; }
	
	/**
	 * Moves the split to trackTop + pixelsPerProgress * progress, truncated to int, and redraws.
	 * There is no clamping, so 0 puts the split at trackTop, maxProgress at about trackBottom, and
	 * values outside that range past the track ends.
	 */
	public synchronized void setProgress(final int progress) 
	{
		Log.i("PortraitModeSeekBar", " setProgress < "+progress+" >");
		this.progress = progress;
		final int offsetY = (int) (pixelsPerProgress * progress);
		progressingRect.bottom = offsetY+trackTop;
		progressedRect.top = progressingRect.bottom;
		Log.i("PortraitModeSeekBar", "프로그레스 렉트 버텀 & 탑 < "+progressingRect.toString()+ " : " + progressedRect.toString());
		thumbX = viewWidth >> 1;
		thumbY = progressingRect.bottom;
		invalidate();
	}
	
	/**
	 * These color setters do not invalidate; a new color shows at the next redraw.
	 */
	public void setProgressBackgroundColor(final int color){ backgroundPaint.setColor(color); }
	
	public void setProgressMovedBackgroundColor(final int color){ progressPaint.setColor(color); }
	
	public void setThumbHighrightBackgroundColor(final int color){ thumbHighlightPaint.setColor(color); }
}
