/*
 * Drags an ImageView child of ArtworkLayout by a quarter of the finger's movement. On release, a
 * child that reached an edge is nudged 10px back inward. Touch positions go into the layout's
 * shared lastTouchX and lastTouchY in raw screen coordinates, so deltas do not depend on the view
 * moving under the finger. The child is moved by calling layout() with new edges directly.
 */
package com.mimevex.wiizmmusicplayer.custom.layout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ArtworkTouchListener implements View.OnTouchListener {
	final ArtworkLayout layout ;

	ArtworkTouchListener(ArtworkLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layout.lastTouchX = (int) event.getRawX();
			layout.lastTouchY = (int) event.getRawY();
			// Consuming ACTION_DOWN is what makes the view receive the later MOVE and UP events.
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging works only while the child is strictly inside these bounds. Once an edge is
			// reached, moves return false until release.
			// The child's edges are in the layout's own frame, so the bounds are its padding edges.
			if (((view.getLeft() > layout.getPaddingLeft()) && (view.getRight() < (layout
					.getWidth() - layout.getPaddingRight())))) {

				int currentX = (int) event.getRawX();
				int currentY = (int) event.getRawY();

				// The cast requires the child to be an ImageView; any other view type throws here.
				ImageView img = (ImageView) view;
				// Integer division of the delta means a 40px finger move shifts the child 10px. A
				// 3px move shifts it 0, yet the last touch is still updated, so that movement is
				// not carried over.
				img.layout(img.getLeft() + ((currentX - layout.lastTouchX) / 4),
						img.getTop() + ((currentY - layout.lastTouchY) / 4),
						img.getRight() + ((currentX - layout.lastTouchX) / 4),
						img.getBottom() + ((currentY - layout.lastTouchY) / 4));

				layout.lastTouchX = currentX;
				layout.lastTouchY = currentY;
				return true;
			}
		} else if(event.getAction() == MotionEvent.ACTION_UP){
			
			// Only one 10px step is applied per release. A child more than 10px past an edge stays
			// outside the bounds, and later drags remain blocked.
			if(view.getLeft() <= layout.getPaddingLeft()){
				int currentX = (int) event.getRawX();
				int currentY = (int) event.getRawY();
				ImageView img = (ImageView) view;
				img.layout(img.getLeft() + 10, img.getTop(), img.getRight() + 10, img.getBottom());
				layout.lastTouchX = currentX;
				layout.lastTouchY = currentY;
				return true;
			}else if(view.getRight() >= layout.getWidth() - layout.getPaddingRight()) {
				int currentX = (int) event.getRawX();
				int currentY = (int) event.getRawY();
				ImageView img = (ImageView) view;
				img.layout(img.getLeft() - 10, img.getTop(), img.getRight() - 10, img.getBottom());
				layout.lastTouchX = currentX;
				layout.lastTouchY = currentY;
				return true;
			}
		}
		// Blocked moves and any other action, such as a cancel, return false.
		return false;
	}
}
