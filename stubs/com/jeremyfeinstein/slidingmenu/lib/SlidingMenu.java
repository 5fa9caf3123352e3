// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no package registry serves.
// It holds the content view above a left (primary) and a right (secondary) menu; opening a menu slides the
// content aside, leaving a strip of it visible that closes the menu when tapped.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT_RIGHT = 2;

	private static final int DURATION = 250;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;
	private final int offset;
	private final int margin;
	private final int touchSlop;
	private View content;
	private OnClosedListener closedListener;
	// 0: a left menu only
	private int mode;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean slidingEnabled = true;
	// 0: content, 1: left menu, 2: right menu
	private int shown;
	private int dragSide;
	private float downX;
	private boolean tapToClose;

	public SlidingMenu(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		offset = (int) (60 * density);
		margin = (int) (48 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		menu = addMenuFrame(0, offset);
		secondaryMenu = addMenuFrame(offset, 0);
	}

	private FrameLayout addMenuFrame(int leftMargin, int rightMargin) {
		FrameLayout frame = new FrameLayout(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(leftMargin, 0, rightMargin, 0);
		frame.setVisibility(INVISIBLE);
		addView(frame, params);
		return frame;
	}

	public void setContent(View view) {
		content = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// Any mode but LEFT_RIGHT gives a left menu only here; in SlidingMenu, RIGHT puts the
		// single menu on the right.
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setMenu(int layoutResId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
	}

	public void setSecondaryMenu(int layoutResId) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, secondaryMenu, true);
	}

	public void setSecondaryShadowDrawable(int drawableResId) {
		// Drawn at its own width along the right menu's edge, where the slid content ends
		secondaryMenu.setForegroundGravity(Gravity.LEFT | Gravity.FILL_VERTICAL);
		secondaryMenu.setForeground(getResources().getDrawable(drawableResId));
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return shown != 0;
	}

	public void toggle() {
		if (shown != 0)
			showContent();
		else
			show(1);
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT)
			show(2);
	}

	public void showContent() {
		if (shown == 0)
			return;
		shown = 0;
		// The listener is read when the slide ends, so one set right after this call still fires.
		content.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				menu.setVisibility(INVISIBLE);
				secondaryMenu.setVisibility(INVISIBLE);
				if (closedListener != null)
					closedListener.onClosed();
			}
		});
	}

	private void show(int side) {
		shown = side;
		menu.setVisibility(side == 1 ? VISIBLE : INVISIBLE);
		secondaryMenu.setVisibility(side == 2 ? VISIBLE : INVISIBLE);
		int distance = getWidth() - offset;
		content.animate().translationX(side == 1 ? distance : -distance).setDuration(DURATION).withEndAction(null);
	}

	private boolean isOnContent(float x) {
		float left = content.getLeft() + content.getTranslationX();
		return x >= left && x < left + content.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				dragSide = 0;
				tapToClose = shown != 0 && isOnContent(x);
				if (shown != 0)
					return tapToClose;
				if (slidingEnabled && touchModeAbove == TOUCHMODE_MARGIN) {
					if (x < margin)
						dragSide = 1;
					else if (mode == LEFT_RIGHT && x > getWidth() - margin)
						dragSide = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				return dragOpen(x);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A drag from an edge opens a menu; a tap on the content strip beside an open menu closes it
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
			dragOpen(event.getX());
		else if (tapToClose && event.getActionMasked() == MotionEvent.ACTION_UP)
			showContent();
		return tapToClose || dragSide != 0;
	}

	private boolean dragOpen(float x) {
		if ((dragSide == 1 && x - downX > touchSlop) || (dragSide == 2 && downX - x > touchSlop)) {
			// A drag past the touch slop snaps the menu fully open here, where the library's menu
			// follows the finger; an open menu closes only by a tap, not by dragging it back.
			show(dragSide);
			dragSide = 0;
			return true;
		}
		return false;
	}
}
