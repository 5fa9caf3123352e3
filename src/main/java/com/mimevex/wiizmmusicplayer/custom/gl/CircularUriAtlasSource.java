/*
 * Loads an image from a content URI into an AndEngine texture region and renders it as a circular
 * thumbnail with a light ring and a soft outer shadow. onLoadBitmap decodes the image in two
 * passes: first only its bounds, then the pixels at a reduced sample size. It stretches the result
 * to the texture size and hands it to createCircularBitmap. If any exception is thrown, the
 * bundled default thumbnail drawable goes through the same scaling and circular rendering instead.
 * create builds a square region, and deepCopy rebuilds an instance from the same context, URI and
 * region.
 */
package com.mimevex.wiizmmusicplayer.custom.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

import java.io.InputStream;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.source.BaseTextureAtlasSource;
import org.andengine.util.StreamUtils;

public class CircularUriAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
	// ===========================================================
	// Fields
	// ===========================================================

	private final Context context;
	private final Uri uri;

	// ===========================================================
	// Constructors
	// ===========================================================

	CircularUriAtlasSource(final Context context, final Uri uri, final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight) {
		super(pTextureX, pTextureY, pTextureWidth, pTextureHeight);
		this.uri = uri;
		this.context = context;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	private Bitmap createCircularBitmap(Bitmap bitmap){
		// The canvas is always ARGB_8888 and is what onLoadBitmap returns on both paths, so the
		// pBitmapConfig passed to onLoadBitmap only affects the intermediate decode.
		Bitmap circleBitmap = Bitmap.createBitmap(getTextureWidth(), getTextureHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(circleBitmap);
		final float density = UiUtil.getDisplayMetrics(context).density;
		// Sizes scale with screen density; at density 2.0 the stroke is 6px, the blur 10px and the
		// inset 14px.
		final int strokeWidth = Math.round(3.0f * density);
		final float blur = density * 5;
		final float inset = density * 7;
		// Integer division happens before the float conversion, so a width of 101 gives a radius
		// of 50. The radius uses only the width, which matches the square textures that create
		// builds.
		float r = getTextureWidth() / 2;//radius
		float middleW = getTextureWidth() / 2;//x centre
		float middleH =getTextureHeight() / 2;//y centre
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(context.getResources().getColor(R.color.whitesmoke));
		paint.setStrokeWidth(strokeWidth);
		// The ring is stroked first and the image is then filled at the same radius. Because a
		// stroke is centred on the path, the fill covers its inner half and only the outer half
		// stays visible as a border.
		c.drawCircle(middleW, middleH, r - inset, paint);
		paint.setStyle(Paint.Style.FILL);
		// With a shader set, the fill takes its pixels from the bitmap; the opaque colour only
		// supplies full alpha.
		paint.setColor(Color.BLACK);
		// The input was already scaled to the texture size and is drawn from the origin, so the
		// shader maps it pixel for pixel and the circle crops it.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		c.drawCircle(middleW,middleH,r - inset,paint);
		//second the circle outline
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		paint.setShader(null);
		// An OUTER blur paints only outside the 1px stroke. Placing that stroke at r - blur makes
		// the shadow end at the texture edge; at density 2 it spans from r - 10 to r.
		paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.OUTER));
		c.drawCircle(middleW, middleH, r - blur, paint);
		return circleBitmap;
	}

	public static CircularUriAtlasSource create(final Context context, final Uri uri, final int pTextureX, final int pTextureY, final int pTextureWidth) {
		// The width is passed for both dimensions, so this factory always makes a square region.
		return new CircularUriAtlasSource(context, uri, pTextureX, pTextureY, pTextureWidth, pTextureWidth);
	}

	@Override
	public CircularUriAtlasSource deepCopy() {
		// The copy shares the same context and URI references; no image data is held, so the copy
		// reloads on its own.
		return new CircularUriAtlasSource(this.context, this.uri, this.mTextureX, this.mTextureY, this.mTextureWidth, this.mTextureHeight);
	}

	@Override
	public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
		InputStream inputStream = null;
		Bitmap image_thumb = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap image = null;
		try {
			inputStream = context.getContentResolver().openInputStream(uri);
			// The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
			// sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
		    BitmapFactory.decodeStream(inputStream, null, options);
		    options.inSampleSize = UiUtil.computeInSampleSize(options.outWidth, options.outHeight, getTextureWidth(), getTextureHeight());
		    options.inJustDecodeBounds = false;
		    options.inPreferredConfig = pBitmapConfig;
		    options.inPurgeable = true;
	    	// The bounds pass has consumed the stream, so it is closed and the URI reopened for
	    	// the pixel decode.
	    	inputStream.close();
	    	inputStream = context.getContentResolver().openInputStream(uri);
	        image = BitmapFactory.decodeStream(inputStream, null, options);
	        // Stretches to exact texture dimensions without keeping the aspect ratio, because
	        // createCircularBitmap assumes a texture-sized input.
	        Bitmap image_small_resized = Bitmap.createScaledBitmap(image, getTextureWidth(), getTextureHeight(), false);
	        if(image != null && !image.isRecycled()){
	        }
	        image_thumb = createCircularBitmap(image_small_resized);
		} catch (final Exception e) {
			// use default album art instead.
			BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_default_songs_thumbnail);
			Bitmap image_small_resized = Bitmap.createScaledBitmap(drawable.getBitmap(), getTextureWidth(), getTextureHeight(), false);
			image_thumb = createCircularBitmap(image_small_resized);
		} finally {
			// Closes whichever stream is current: the reopened one, or the first one if opening
			// failed before the reopen.
			StreamUtils.close(inputStream);
		}
		
		return image_thumb;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.uri + ")";
	}
}
