/*
 * Draws the selected item and its neighbours from an items array and keeps selectedPos clamped on
 * every set. A press steps once right away, then RepeatStep reposts itself every scrollInterval
 * until the finger lifts. itemAt decides what exists: with wrapAround off it returns null past
 * either end, which both hides that row and stops step there.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Up/down text picker: shows the selected item with its neighbours above and below. Pressing
 * the upper half steps back, the lower half forward, repeating every scrollInterval while held.
 */
public class VerticalTextSpinner extends View {

	private String[] items = new String[0];
	private int selectedPos;
	private boolean wrapAround = true;
	private long scrollInterval = 400L;
	private int direction; // -1 up, 1 down
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Runnable repeatStep = new RepeatStep();

	public VerticalTextSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text colour comes from the theme's primary text colour, or black when the theme has
		// none.
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		int color = a.getColor(0, Color.BLACK);
		a.recycle();
		selectedPaint.setColor(color);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
				getResources().getDisplayMetrics()));
		otherPaint.set(selectedPaint);
		// Neighbours use the same font at alpha 90 of 255, so they draw dimmer.
		otherPaint.setAlpha(90);
	}

	public void setItems(String[] items) {
		this.items = items;
		setSelectedPos(selectedPos);
	}

	public void setWrapAround(boolean wrapAround) {
		this.wrapAround = wrapAround;
	}

	public void setScrollInterval(long interval) {
		this.scrollInterval = interval;
	}

	public void setSelectedPos(int pos) {
		// With 3 items a position of 5 becomes 2; an empty list gives 0.
		selectedPos = Math.max(0, Math.min(pos, items.length - 1));
		invalidate();
	}

	public int getCurrentSelectedPos() {
		return selectedPos;
	}

	/** The item pos would show, or null when there is none (no wrap past an end). */
	private String itemAt(int pos) {
		if (items.length == 0) {
			return null;
		}
		if (wrapAround) {
			// Modulo twice so negatives wrap: -1 with 3 items gives (-1 + 3) % 3 = 2.
			return items[(pos % items.length + items.length) % items.length];
		}
		return pos >= 0 && pos < items.length ? items[pos] : null;
	}

	private void step() {
		int pos = selectedPos + direction;
		if (itemAt(pos) != null) {
			// Normalises a wrapped position, 3 of 3 items to 0 and -1 to 2; an empty list is
			// stopped earlier by itemAt.
			selectedPos = (pos + items.length) % items.length;
			invalidate();
		}
	}

	private float rowHeight() {
		return selectedPaint.getTextSize() * 1.6f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for three rows plus padding, unless the parent's spec says otherwise.
		int height = (int) (rowHeight() * 3) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		// ascent is negative, so this puts the baseline where the text is centred vertically.
		float y = getHeight() / 2f - (selectedPaint.ascent() + selectedPaint.descent()) / 2;
		for (int i = -1; i <= 1; i++) {
			String text = itemAt(selectedPos + i);
			if (text != null) {
				canvas.drawText(text, x, y + i * rowHeight(), i == 0 ? selectedPaint : otherPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			direction = event.getY() < getHeight() / 2f ? -1 : 1;
			step();
			// The first step happens on the press itself; repeats begin after one interval.
			postDelayed(repeatStep, scrollInterval);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(repeatStep);
			return true;
		default:
			return true;
		}
	}

	private class RepeatStep implements Runnable {
		@Override
		public void run() {
			step();
			postDelayed(this, scrollInterval);
		}
	}
}
