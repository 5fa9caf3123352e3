/*
 * Draws a ring-shaped seek bar, made of a background arc from startAngle to endAngle, a progress
 * arc and a round thumb, and maps touches on the ring to an integer progress. Its geometry comes
 * from setCenterPosition, which stores the centre and outer radius and runs layoutRing to size the
 * ring and reapply the stored progress; nothing is drawn before that. handleTouch converts the
 * finger's angle into a sweep in degrees, derives progress and notifies the listener, while
 * setProgress goes the other way. Angles here count from the top of the ring, and toArcAngle
 * shifts them into Canvas arc angles.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mimevex.wiizmmusicplayer.util.UiUtil;

public class RoundSeekBar extends View 
{

	/**
	 * Centre and outer radius as given to setCenterPosition; onDraw needs both centre coordinates
	 * above 0.
	 */
	private int centerX;
	private int centerY;

	private float arcCenterX; // 원들의 X축
	private float arcCenterY; // 원들의 Y축
	private float outerRadius;
	/**
	 * ringRadius is where the arcs and the thumb centre lie; innerRadius, one barWidth less,
	 * bounds the touch band from inside.
	 */
	private float ringRadius;
	private float innerRadius;

	private float arcLeft; // 꼭지점
	private float arcRight; // 꼭지점
	private float arcTop; // 꼭지점
	private float arcBottom; // 꼭지점

	private float thumbX;
	private float thumbY;

	// 원 시작,끝각의 값들이다.
	private int startAngle = 0; // 0 degree가 아니다.
	private int endAngle = 359; // 360이 되면 안된다.
	
	/**
	 * handleTouch clamps this to 0..endAngle - startAngle; setProgress does not clamp.
	 */
	private int sweepAngle = 0; // 0..360

	private int barWidth = 0;
	private int maxProgress = 100;
	private int progress;
	
	private boolean isPressed = false;
	private boolean isTracking = false;

	private RectF arcBounds = new RectF();

	private RoundSeekBarListener listener;

	private Paint ringPaint;
	private Paint progressPaint;
	private Paint thumbPaint;
	private Paint highlightPaint;
	private Paint pressedThumbPaint;

	public RoundSeekBar(Context context) 
	{
		super(context);

		// Stroke width is 3 dp in pixels, e.g. 9 px at density 3.0.
		float density = UiUtil.getDisplayMetrics(getContext()).density;
		int strokeWidth = Math.round(3 * density);
		listener = new RoundSeekBarAdapter(this);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(Color.LTGRAY);
		// setAlpha after setColor keeps the light gray but at alpha 200.
		ringPaint.setAlpha(200);
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeCap(Paint.Cap.ROUND);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(Color.WHITE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);

		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setColor(Color.WHITE);
		highlightPaint.setStrokeWidth(strokeWidth);
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setStrokeCap(Paint.Cap.ROUND);

		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(Color.WHITE);
		thumbPaint.setStyle(Paint.Style.FILL);

		pressedThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pressedThumbPaint.setColor(Color.WHITE);
		pressedThumbPaint.setStyle(Paint.Style.FILL);
		init(context, startAngle, endAngle);
	}
	
	/**
	 * Converts a top-based angle to a Canvas arc angle (0 at 3 o'clock) by adding 270 modulo 360:
	 * 0 gives 270, 90 gives 0, 300 gives 210.
	 */
	private static int toArcAngle(int angle) 
	{
		if (angle + 90 > 359) {
			return angle - 90;
		} else {
			return angle + 270;
		}
	}

	/**
	 * Accepts a touch whose distance from the centre lies strictly between innerRadius -
	 * barWidth/2 and ringRadius + barWidth/2, e.g. 120 to 264 px for ringRadius 228 and a 72 px
	 * bar. Returns true only when progress was updated, and onTouchEvent passes that result to the
	 * framework.
	 */
	private boolean handleTouch(float x, float y, boolean fingerUp) 
	{
		boolean isChanged = false;
		final float distanceFromCenter = (float) Math.sqrt(Math.pow(x - arcCenterX, 2) + Math.pow(y - arcCenterY, 2));

		if(distanceFromCenter < ringRadius + getHalfBarWidth() && distanceFromCenter > innerRadius - getHalfBarWidth() && fingerUp == false) 
		{
			isPressed = true;
			
			if(isTracking == false) 
			{
				listener.onStartTracking(this);
				isTracking = true;
			}
			
			// The angle from UiUtil.computeRotation is taken relative to startAngle, and a 5
			// degree margin past either end is snapped to that end. With startAngle 0 and endAngle
			// 359, -3 becomes 0, 362 becomes 359, and -6 stops tracking.
			int newAngle = UiUtil.computeRotation(arcCenterX, arcCenterY, x, y, 0);

			final int range = endAngle - startAngle;
			final int angle = newAngle - startAngle;

			if (angle > -5 && angle < range + 5) 
			{
				isChanged = true;
				if (angle < 0) {
					newAngle = 0;
				} else if (angle > range) {
					newAngle = range;
				} else {
					newAngle = angle;
				}
				setAngle(newAngle);
				// progress = sweep * maxProgress / (endAngle - startAngle), truncated: with a
				// range of 359 and maxProgress 100, 180 degrees gives 50.
				progress = (int) (newAngle * computeAngleScale(1));
				invalidate();
				listener.onProgressChanged(this, progress, isPressed);
			}else {
				isPressed = false;
				isTracking = false;
				listener.onStopTracking(this);
				invalidate();
			}
		}else {
			isPressed = false;
			isTracking = false;
			listener.onStopTracking(this);
			invalidate();
		}
		return isChanged;
	}

	/**
	 * angleRange reduces to endAngle - startAngle. Type 0 gives degrees per progress and type 1
	 * progress per degree, both reading maxProgress at each call, so setMaxProgress needs no
	 * refresh. If endAngle equals startAngle, type 1 divides by zero in double arithmetic and
	 * gives Infinity for a positive maxProgress.
	 */
	private double computeAngleScale(final int scaleType) 
	{
		final int angleRange = 360 - startAngle - (360 - endAngle);
		return (scaleType == 0) ? (double) angleRange / maxProgress : (double) maxProgress / angleRange;
	}
	
	private void layoutRing()
	{
		
		final int contentTop = getPaddingTop();
		final int contentBottom = getPaddingBottom();
		final int contentLeft =  getPaddingLeft();
		final int contentRight = getPaddingRight();
		final int horizontalSlack = (contentLeft + contentRight);
		
		arcCenterX = centerX;
		arcCenterY = centerY;
		// outerRadius less half the horizontal padding (integer division) and one barWidth: r 300,
		// no padding and a 72 px bar give 228, and innerRadius 156.
		ringRadius = outerRadius - horizontalSlack/2 - getBarWidth();
		innerRadius = ringRadius - getBarWidth();
		Log.i("RoundSeekBar", "onLayoutonLayoutonLayout onSizeChanged < "+ arcCenterX + " : " +arcCenterY + " : " + ringRadius  + "  :  " + centerX +">");
		// 꼭지점
		arcLeft = arcCenterX - ringRadius ;
		arcRight = arcCenterX + ringRadius ;
		arcTop = arcCenterY - ringRadius ;
		arcBottom = arcCenterY + ringRadius ;
		Log.i("RoundSeekBar", "onLayoutonLayoutonLayout onSizeChanged < "+ arcLeft + " : " +arcRight + " : " + arcTop  + "  :  " + arcBottom +">");
		// The square circumscribing the ring circle, used by both drawArc calls.
		arcBounds.set(arcLeft, arcTop, arcRight, arcBottom);
		
		// Reapplying progress puts the thumb on the new radius and notifies the listener; a
		// non-positive radius skips it.
		if(ringRadius > 0)
		{
			setProgress(progress);
		}
	}
	
	/**
	 * Stores the sweep and, once the ring has a radius, places the thumb on the ring at top-based
	 * angle startAngle + sweep, shifted by -90 for cos/sin. For example, startAngle 0 and sweep 90
	 * put it at (centre x + ringRadius, centre y).
	 */
	private void setAngle(final int angle) 
	{
		sweepAngle = angle;
		if (ringRadius > 0) 
		{
			final double thumbAngleRadians = UiUtil.degreesToRadians((sweepAngle-90 + startAngle));
			thumbX = (float) (arcCenterX + (ringRadius * Math.cos(thumbAngleRadians)));
			thumbY = (float) (arcCenterY + (ringRadius * Math.sin(thumbAngleRadians)));
		}
	}
	
	/**
	 * Stores the new window and redraws, but sweepAngle and the thumb keep their old values until
	 * the next setAngle or setProgress.
	 */
	public void setAngleRange(final int start, final int end) {
		startAngle = start;
		endAngle = end;
		invalidate();
	}

	
	/**
	 * Must be given a positive centre and radius before the ring can draw, since onSizeChanged
	 * does nothing here.
	 */
	public void setCenterPosition(final int posiX, final int posiY, final int r) 
	{
		centerX = posiX;
		centerY = posiY;
		outerRadius = r;
		layoutRing();
		Log.i("RoundSeekBar", "setCenterPosition "+ centerX + " : " + centerY + " : " + r);
	}
	
	/**
	 * Sets the angle window and makes barWidth 24 dp in pixels; the constructor passes the
	 * defaults 0 and 359.
	 */
	public void init(final Context context, int aStart, int aEnd)
	{

		startAngle = aStart;
		endAngle = aEnd;
		barWidth = UiUtil.dpToPx(getContext(), 24);
	}
	
	/**
	 * Draws the progress arc clockwise from startAngle over sweepAngle degrees, in highlightPaint
	 * while pressed, then the thumb circle of radius barWidth/2 on top.
	 */
	public void drawThumb(Canvas canvas)
	{
		if(isPressed)
		{
			canvas.drawArc(arcBounds, toArcAngle(startAngle), sweepAngle, false, highlightPaint);
			canvas.drawCircle(thumbX, thumbY, getHalfBarWidth(), pressedThumbPaint);
		}else {
			canvas.drawArc(arcBounds, toArcAngle(startAngle), sweepAngle, false, progressPaint);
			canvas.drawCircle(thumbX, thumbY, getHalfBarWidth(), thumbPaint);
		}
		
	}
	
	public int getBarWidth(){ return barWidth; }
	
	public int getHalfBarWidth() { return (barWidth >> 1);}
	
	/** Get the maximum progress amount. 100 by default. */
	public int getMaxProgress(){ return maxProgress; }
	
	/** Get the progress amount. */
	public int getProgress(){ return progress; }
	
	/** Return the listener that listens for changes in this slider view. */
	public RoundSeekBarListener getSeekBarChangeListener(){ return listener; }
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The background arc covers the whole window, and drawThumb paints the progress arc and
		// the thumb over it.
		if(ringRadius > 0 && centerX > 0 && centerY > 0)
		{
			final int ringSweep = endAngle - startAngle;
			canvas.drawArc(arcBounds, toArcAngle(startAngle), ringSweep, false, ringPaint);
			drawThumb(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		Log.i("RoundSeekBar", "onLayoutonLayoutonLayout"+left + ": " + top +  " : " + right  +  " : " + bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{

		// AT_MOST and UNSPECIFIED use the size the spec carries, without its mode bits.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        switch(widthMode)
        {
            case MeasureSpec.EXACTLY:
                width = widthSize; // match_parent, fiil_parent
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
        		break;
            default:
            	width = 0;
            	break;
        }

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        switch(heightMode)
        {
            case MeasureSpec.EXACTLY:
                height = heightSize; // match_parent, fiil_parent
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            	break;
            default:
            	height = 0;
            	break;
        }

		// Every mode ends up reporting the spec's size; the ring's size plays no part in
		// measuring.
		setMeasuredDimension(width, height);
	}

	/**
	 * Left empty because the ring geometry comes from setCenterPosition, so a new view size
	 * neither moves nor resizes the ring.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{

		
	}
	
	/**
	 * handleTouch returns false for each UP or CANCEL and for touches outside the ring; a false
	 * result on ACTION_DOWN means the framework stops sending this view the rest of that gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 터치된 좌표
		final float x = event.getX();
		final float y = event.getY();
		boolean handled;
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				handled = handleTouch(x, y, true);
				break;
			}
	
			case MotionEvent.ACTION_MOVE:
			{
				handled = handleTouch(x, y, false);
				break;
			}

			case MotionEvent.ACTION_DOWN:
			{
				handled = handleTouch(x, y, false);
				break;
			}
			
			default:
			{
				// Other actions are consumed without changing state.
				handled = true;
			}
		}

		return handled;
	}
	
	public void setBarWidth(final int size){ barWidth = size; }

	/* Set the maximum progress amount. 100 by default. */
	public void setMaxProgress(int maxProgress){ this.maxProgress = maxProgress; }

	public void setOnSeekBarChangeListener(RoundSeekBarListener onSeekBarChangeListener){ this.listener = onSeekBarChangeListener; }
	
	/**
	 * Converts progress to a sweep with degrees per progress, truncating, so 50 of 100 over a 359
	 * degree window gives 179. It does not clamp, and it notifies the listener before the redraw.
	 */
	public void setProgress(int progress) 
	{
		this.progress = progress;
		setAngle((int) (progress * computeAngleScale(0)));
		listener.onProgressChanged(this, this.progress, isPressed);
		invalidate();
	}
	
	/**
	 * The color setters repaint nothing themselves; changes appear at the next draw.
	 */
	public void setRingBackgroundColor(final int color)
	{
		ringPaint.setColor(color);
	}
	
	public void setRingHighrightBackgroundColor(final int color)
	{
		highlightPaint.setColor(color);
	}
	
	public void setRingMovedBackgroundColor(final int color)
	{
		progressPaint.setColor(color);
		
	}
	
	
}
