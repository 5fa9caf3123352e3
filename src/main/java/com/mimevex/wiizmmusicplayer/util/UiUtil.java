package com.mimevex.wiizmmusicplayer.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.mimevex.wiizmmusicplayer.R;

public class UiUtil {
	public static double degreesToRadians(double degrees) {
		return Math.toRadians(degrees);
	}

	/**
	 * Returns the angle of (dx, dy) around (centX, centY) in degrees, folded into 0..359 and
	 * truncated before adjustRotation. atan2 gets the x offset first, so 0 lies along +y. For
	 * example, offset (1, 0) gives 90, and (-1, 0) gives -90, which is stored as 270.
	 */
	public static int computeRotation(float centX, float centY, float dx, float dy, int orientation) {
		float result = (float)Math.toDegrees((Math.atan2(dx - centX, dy - centY)));
		if (result < 0) {
			result += 360;
		}
		
		return adjustRotation((int)result, orientation);
	}
	
	/**
	 * For orientations 0, 90 and 180 the result counts back from 180, 270 and 90 and wraps into
	 * 0..359. For example, orientation 0 with rotation 270 gives 180-270+360 = 270. Any
	 * orientation other than the four listed returns 0.
	 */
	public static int adjustRotation(int rotation, int orientation) {
		int result = 0;
		switch(orientation) {
		case 0:
			result = 180 - rotation + (rotation > 180 ? 360 : 0);
			break;
		case 90:
			result = 270 - rotation + (rotation > 270 ? 360 : 0);
			break;
		case 180:
			result = 90 - rotation + (rotation > 90 ? 360 : 0);
			break;
		case 270:
			result = rotation + (rotation > 0 ? 360 : 0);
			break;
		}
		
		return result;
	}

	/**
	 * reqWidth and reqHeight must be positive. Example: 4000x1000 into 400x400 gives ratios 3 and
	 * 10, so 3 is kept. 4,000,000/9 is still over the 320,000 cap, so the loop stops at 4
	 * (250,000).
	 */
	public static int computeInSampleSize(int width, int height, int reqWidth,
			int reqHeight) {
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			inSampleSize = Math.round((float) height / (float) reqHeight);
			int widthInSampleSize = Math.round((float) width
					/ (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = widthInSampleSize < inSampleSize ? widthInSampleSize
					: inSampleSize;

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).

			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further.
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * Scales by densityDpi/160 and truncates: 10 dp at 480 dpi is 30 px, and 3 dp at 240 dpi is
	 * 4.5, which becomes 4.
	 */
	public static int dpToPx(Context ctx, int dp) {
		int result=0;
		float px=0;
		Resources r = ctx.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		int densityDpi = metrics.densityDpi;
		px = (densityDpi/(float)DisplayMetrics.DENSITY_DEFAULT);
		result = (int) (dp*px);
		return result;
	}

	/**
	 * actionBar is only read when stacked is false.
	 */
	public static int getActionBarHeight(ActionBar actionBar, ContextThemeWrapper ctx, boolean stacked) {
		int actionBarHeight = 0;
		final TypedValue tv = new TypedValue();
		if (ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
		    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,ctx.getResources().getDisplayMetrics());
		}
		// fall back to the app's own actionBarSize attribute
		if (actionBarHeight == 0 && ctx.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
		    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,ctx.getResources().getDisplayMetrics());
		}
		Log.i("UIUTIL", "mActionBarHeight : "+actionBarHeight);
		// Tabs that are neither stacked nor shown in landscape count as a second row of the same
		// height.
		if (!stacked && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS 
				&& !isLandscape(ctx) ) {
			actionBarHeight*=2;
		}
		Log.i("UIUTIL", "mActionBarHeight 2배 : "+actionBarHeight);
		return actionBarHeight;
	}

	/**
	 * Always returns a new square x square ARGB_8888 bitmap. The input is only read, and it is
	 * used directly when it already has that size.
	 */
	public static Bitmap createCircleBitmap(Bitmap bitmap, int square) {
		Bitmap result;
		if(bitmap.getWidth() != square || bitmap.getHeight() != square) {
		    result = Bitmap.createScaledBitmap(bitmap, square, square, false);
		} else {
			result = bitmap;
		}
		Bitmap output = Bitmap.createBitmap(result.getWidth(),result.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, result.getWidth(), result.getHeight());
		BitmapShader shader;
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// Starts fully transparent so everything outside the circle stays clear.
		canvas.drawARGB(0, 0, 0, 0);
		
		paint.setColor(0xff424242);
		canvas.drawCircle((float)(result.getWidth()/2)+0.7f, (float)(result.getHeight()/2)+0.7f,(float)(result.getWidth()/2)+0.1f, paint);
		shader = new BitmapShader (result,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// SRC_IN keeps the bitmap's pixels only where the circle was just painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(result, rect, rect, paint);
		return output;
	}
	
	public static DisplayMetrics getDisplayMetrics(Context ctx) {
		DisplayMetrics result = new DisplayMetrics();
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(result);
		return result;
	}
	
	/**
	 * Decided from display rotation alone, not from width and height. An unexpected rotation value
	 * leaves it true.
	 */
	public static boolean isLandscape(Context ctx) {
		boolean result = true;
		switch (getDisplayRotation(ctx)) {
        case Surface.ROTATION_90:
        case Surface.ROTATION_270:
        	result = true;
            break;
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
            result = false;
            break;
        default:
        	break;
        }
		
		return result;
	}
	
	public static int getDisplayRotation(Context ctx) {
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getRotation();
	}
}
