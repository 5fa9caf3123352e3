/*
 * Turns GestureDetector callbacks into moves of a SlidingAnimationBar's child view, writing the
 * bar's touch fields directly. onDown records the down point and clears the bar's flags. onScroll
 * drags the child or eases it against either edge, and onFling hands off horizontal flings of
 * enough distance and speed. edgeReached, cleared in onDown, keeps onScroll from reporting an edge
 * again until it is cleared.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SlidingGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final SlidingAnimationBar bar;

	SlidingGestureListener(SlidingAnimationBar bar)
	{
		super();
		this.bar = bar;
	}

	@Override
	public boolean onDown(MotionEvent event)
	{
		bar.autoSliding = false;
		bar.edgeReached = false;

		int x = (int) event.getX();
		int y = (int) event.getY();

		bar.downX = x; // 뷰 기준 터치 다운 좌표
		bar.downY = y;
		bar.offsetX = ((int) event.getRawX()) - x; // 화면상 뷰의 위치
		bar.offsetY = ((int) event.getRawY()) - y;
		bar.downRawX = (int) event.getRawX();
		bar.downRawY = (int) event.getRawY();

		bar.touchDown(x, y);
		
		return true; // true를 리턴하지않으면 onDown()을 시작으로 다른 이벤트는 리스닝할수 없다.
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
	{
		// A fling counts when the finger moved over 120 raw pixels horizontally at more than 200
		// px/s; 0 is passed for a leftward fling and 1 for a rightward one, along with the child's
		// current left edge.
		if ((event1.getRawX() - event2.getRawX()) > 120.0F && Math.abs(velocityX) > 200.0F)
		{
			int leftEdge = bar.child.getLeft();
			bar.fling(0, leftEdge);
		}

		else if ((event2.getRawX() - event1.getRawX()) > 120.0F && Math.abs(velocityX) > 200.0F)
		{
			int leftEdge = bar.child.getLeft();
			bar.fling(1, leftEdge);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY)
	{
		bar.autoSliding = false;
		
		int rawX = (int) current.getRawX();
		int rawY = (int) current.getRawY();

		// rawX - downX is the screen x the view's left would have if it followed the finger; at or
		// left of location[0], the child is held against the left edge.
		if (rawX - bar.downX <= bar.location[0])
		{
			
			Log.e("SlidingAnimationBar", "unlock 왼쪽 끝에 도달~!!!!!!!!!!!!!!!!");
			int leftEdge = bar.child.getLeft();
			
			if (bar.child.getLeft() > SlidingAnimationBar.edgeSnapDistance)
			{
				// Each event halves the remaining gap until it is within edgeSnapDistance, then
				// the child snaps to 0 and the left edge is reported.
				int leftMinus = leftEdge / 2;
				
				bar.moveChildTo(leftMinus);
			}

			else
			{
				bar.moveChildTo(0);

				if (bar.edgeReached == false)
				{
					// 왼쪽 끝 도달을 한 번만 알린다.
					SlidingAnimationBar.edgeDirection = 0;
					bar.onEdgeReached();
				}
				bar.edgeReached = true;
			}
		}

		else if (bar.child.getWidth() - bar.downX + rawX >= bar.location[0] + bar.getWidth())
		{
			// Mirror of the left case: moveLeftSpace is the gap right of the child, halved on each
			// event and then closed exactly.
			int moveLeftSpace = bar.getWidth() - bar.child.getRight();

			if (moveLeftSpace > SlidingAnimationBar.edgeSnapDistance)
			{
				
				int leftEdge = bar.child.getLeft();
				bar.moveChildTo(leftEdge + (moveLeftSpace / 2));
			}

			else
			{
				bar.moveChildTo(bar.getWidth() - bar.child.getWidth());

				if (bar.edgeReached == false)
				{
					// 오른쪽 끝 도달을 한 번만 알린다.
					SlidingAnimationBar.edgeDirection = 1;
					bar.onEdgeReached();
				}
				bar.edgeReached = true;
			}
		}
		else
		bar.dragTo(rawX, rawY);

		return true;
	}
}
