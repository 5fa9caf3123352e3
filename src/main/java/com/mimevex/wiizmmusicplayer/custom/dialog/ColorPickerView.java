/*
 * Draws a 200-pixel hue ring around a filled middle circle that shows the current color. Touching
 * outside the middle circle recolors it from the touch angle. A press that starts and ends inside
 * the circle reports that color to the listener. Drawing and touch handling share the center
 * (100,100) and the middle radius 32.
 */
package com.mimevex.wiizmmusicplayer.custom.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

class ColorPickerView extends View {
    private Paint wheelPaint;
    private Paint centerPaint;
    /**
     * True while the current gesture began inside the middle circle; such a gesture never changes
     * the color.
     */
    private boolean pressedInCenter;
    /**
     * Tracks whether the finger is still inside the middle circle during a center press, and sets
     * the ring's opacity.
     */
    private boolean centerHighlighted;
    private OnColorSelectedListener listener;

    ColorPickerView(Context context, OnColorSelectedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        
        hueColors = new int[] {
            0xFFFF0000, //red
            0xFFFF00FF, //purple
            0xFF0000FF, //blue
            0xFF00FFFF, //cyan
            0xFF00FF00, //green
            0xFFFFFF00, //yellow
            0xFFFF0000, //red
        };
        // Centered at the origin because onDraw translates the canvas to the view's middle first.
        SweepGradient s = new SweepGradient(0, 0, hueColors, null);
        
        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(s);
        wheelPaint.setStyle(Paint.Style.STROKE);
        wheelPaint.setStrokeWidth(32);
        
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(initialColor);
        centerPaint.setStrokeWidth(5);
    }
    
    private final int[] hueColors;
    
    /**
     * Blends linearly and rounds, so lerp(0, 255, 0.5) gives 128.
     */
    private int lerp(int start, int end, float t) {
        return Math.round((end - start) * t) + start;
    }
    
    /**
     * Maps a fraction onto the evenly spaced stops and blends the two neighbours channel by
     * channel. With seven stops, 0.25 gives f = 1.5, index 1 and t = 0.5, which is halfway between
     * stops 1 and 2.
     */
    private int colorAt(final int[] colors, float fraction) {
        if (fraction <= 0) {
            return colors[0];
        } else if (fraction >= 1) {
            return colors[colors.length - 1];
        } else {
            float f = fraction * (colors.length - 1);
            int index = (int)f;
            fraction = f - index;
            
            int color0 = colors[index];
            int color1 = colors[index + 1];
            
            int a = lerp(Color.alpha(color0), Color.alpha(color1), fraction);
            int r = lerp(Color.red(color0),   Color.red(color1),   fraction);
            int g = lerp(Color.green(color0), Color.green(color1), fraction);
            int b = lerp(Color.blue(color0),  Color.blue(color1),  fraction);
            
            return Color.argb(a, r, g, b);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 100 - 16 = 84, so the 32-pixel stroke spans 68 to 100 and stays inside the
        // view.
        float r = 100 - wheelPaint.getStrokeWidth() * 0.5f;
        
        canvas.translate(100, 100);
        canvas.drawOval(new RectF(-r, -r, r, r), wheelPaint);
        
        //side of center circle
        canvas.drawCircle(0, 0, 32, centerPaint);
        
        //when center circle focused
        if (pressedInCenter) {
            // The color is saved because setAlpha changes it. The style then goes back to FILL so
            // the next fill of the center stays solid.
            int c = centerPaint.getColor();
            centerPaint.setStyle(Paint.Style.STROKE);
            
            // when finger touch shadow on it
            if (centerHighlighted) {
                centerPaint.setAlpha(0xFF);
            } else {
                centerPaint.setAlpha(0x80);
            }
            //draw circle when color picked
            canvas.drawCircle(0, 0, 
                centerPaint.getStrokeWidth() + 32, 
                centerPaint);
            
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(c);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs.
        setMeasuredDimension(200, 200);
    }
    
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // Shifts the touch so that (0,0) is the view's middle, matching onDraw.
        float x = event.getX() - 100;
        float y = event.getY() - 100;
        
        boolean inCenter = Math.sqrt(x * x + y * y) <= 32;
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressedInCenter = inCenter;
            if (pressedInCenter) {
                centerHighlighted = true;
                invalidate();
                break;
            }
            // pressed on the wheel: pick the color right away
        case MotionEvent.ACTION_MOVE:
            if (pressedInCenter) {
                if (centerHighlighted != inCenter) {
                    centerHighlighted = inCenter;
                    invalidate();
                }
            } else {
                // atan2 returns an angle in (-π, π]. Dividing by 2π and adding 1 to negative
                // values maps it to [0,1). A touch straight above the middle gives -π/2, then
                // -0.25, then 0.75.
                float angle = (float)Math.atan2(y, x);
                
                //fraction will near 0 to 1, not 0 to 360
                float fraction = angle / 6.283185F;
                fraction = fraction < 0 ? fraction + 1 : fraction;
                
                centerPaint.setColor(colorAt(hueColors, fraction));
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            // The color is sent only when the press both began and ended inside the circle.
            // Releasing outside only clears the ring.
            if (pressedInCenter) {
                if (inCenter) {
                    listener.onColorSelected(centerPaint.getColor());
                }
                pressedInCenter = false;
                invalidate();
            }
            break;
        }
        // Claims every event so that later moves and the release arrive here.
        return true;
    };
}
