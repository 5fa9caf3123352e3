/*
 * A RelativeLayout that tilts each child around the Y axis according to how far the child's centre
 * sits from the layout's content centre. The constructor enables static transformations so
 * getChildStaticTransformation runs for every child. Children added through the two addView
 * overloads shown get an ArtworkTouchListener that drags them. The layout holds the last touch
 * coordinates that all those listeners share. layoutCenterX is set only in onSizeChanged, so it
 * reads 0 until the first size change.
 */
package com.mimevex.wiizmmusicplayer.custom.layout;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ArtworkLayout extends RelativeLayout {
	private Camera camera = new Camera();
	private int maxRotationAngle = 70;
	
	/**
	 * Written only by ArtworkTouchListener in raw screen coordinates. The fields are shared by
	 * every child's listener.
	 */
	int lastTouchX, lastTouchY;

	public ArtworkLayout(Context context){
		this(context,null);
	}

	public ArtworkLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	} 
	public ArtworkLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		setStaticTransformationsEnabled(true);
    }

	private static int getChildCenterX(View child) {
		return child.getLeft() + child.getWidth() / 2;
	}

	private int getLayoutCenterX() {
		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		return (getWidth() - paddingLeft - paddingRight) / 2 + paddingLeft;
	}

	@Override
	public void addView(View child) {
		// Index 0 places each new child first in drawing order, beneath the children added before
		// it.
		addView(child,0);
	}

	@Override
	public void addView(View child, int index) {
		child.setOnTouchListener(new ArtworkTouchListener(this));
		super.addView(child, index);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		
		// Saving and restoring the camera keeps one child's rotation from accumulating into the
		// next child's matrix.
		camera.save();
		
		final Matrix imageMatrix = t.getMatrix();
		final int imageWidth = child.getWidth();
		final int imageHeight = child.getHeight();
		final int centerX = getChildCenterX(child);
		final float translateX = (layoutCenterX - centerX);
		// The angle is the offset scaled by 4 × max angle per child width. With a width of 200 and
		// a centre 50px left of the layout centre, the angle is 50/200*280 = 70. At 100px off it
		// is 140, which the clamp below cuts to 70; children left of centre get positive angles.
		final float rotationAngle = translateX / imageWidth * maxRotationAngle * 4;
		
		float finalRotationAngle = rotationAngle;
		//normalize
		if(Math.abs(rotationAngle) > maxRotationAngle){
			if(rotationAngle < 0)
				finalRotationAngle = -maxRotationAngle;
			else 
				finalRotationAngle = maxRotationAngle;
		}
		
		Log.i("ArtworkLayout", "child Width Height>>>>>> (" + imageWidth + ", " + imageHeight + ", "	+ finalRotationAngle + ") :: mLayoutCenter:"
				+ layoutCenterX + ", childCenter:" + centerX + ", childWidth:" + imageWidth
				+ ", mMaxRotationAngle:" + maxRotationAngle);
		camera.translate(0.0f, 0.0f, 0.0f);
		camera.rotateY(finalRotationAngle);
		camera.getMatrix(imageMatrix);
		// Pre- and post-translation move the rotation pivot. For negative angles the pivot sits
		// two-thirds across the child; otherwise it sits a quarter across. In both cases it is at
		// half height, so a 300px-wide child pivots at x = 200 or x = 75.
		if (finalRotationAngle < 0) {
			Log.i("ArtworkLayout", "right>>>>>>>>>>>>>>>>>>>>>>");
			imageMatrix.preTranslate((int)(-imageWidth/ 1.5), -(imageHeight / 2));
			imageMatrix.postTranslate((int)(imageWidth / 1.5), imageHeight / 2);
		} else {
			Log.i("ArtworkLayout", "left<<<<<<<<<<<<<<<<<<<<<");
			imageMatrix.preTranslate(-(imageWidth / 4), -(imageHeight / 2));
			imageMatrix.postTranslate(imageWidth / 4, imageHeight / 2);
		}
		camera.restore();
		
		// Returning true tells the parent to apply the matrix set in the transformation.
		return true;
	}

	private int layoutCenterX;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		layoutCenterX = getLayoutCenterX();
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
