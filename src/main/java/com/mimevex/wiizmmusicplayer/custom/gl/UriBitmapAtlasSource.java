/*
 * Loads an image from a content URI as a blurred AndEngine texture. The image is decoded small,
 * blurred with MusicUtils.blurBitmap, then passed through MusicUtils.resizeBitmap with the full
 * texture size. MusicUtils' default artwork is used when the decode returns null, when blurring or
 * resizing returns null, or when an exception is thrown. create and deepCopy both build instances
 * from a context, URI and region without holding image data.
 */
package com.mimevex.wiizmmusicplayer.custom.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

import java.io.InputStream;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.source.BaseTextureAtlasSource;
import org.andengine.util.StreamUtils;

public class UriBitmapAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
	// ===========================================================
	// Fields
	// ===========================================================

	private final Context context;
	private final Uri uri;

	// ===========================================================
	// Constructors
	// ===========================================================
	private Bitmap drawableToBitmap(Drawable drawable) {
	    // Works only when the drawable is a BitmapDrawable. At the call in the catch branch, a
	    // failed cast escapes onLoadBitmap because it is not caught again.
	    return ((BitmapDrawable) drawable).getBitmap();
	}
	UriBitmapAtlasSource(final Context context, final Uri uri, final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight) {
		super(pTextureX, pTextureY, pTextureWidth, pTextureHeight);
		this.uri = uri;
		this.context = context;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public static UriBitmapAtlasSource create(final Context context, final Uri uri, final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight) {
		return new UriBitmapAtlasSource(context, uri, pTextureX, pTextureY, pTextureWidth, pTextureHeight);
	}

	@Override
	public UriBitmapAtlasSource deepCopy() {
		return new UriBitmapAtlasSource(this.context, this.uri, this.mTextureX, this.mTextureY, this.mTextureWidth, this.mTextureHeight);
	}

	@Override
	public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
		InputStream inputStream = null;
		Bitmap image_thumb = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		
		try {
			inputStream = context.getContentResolver().openInputStream(uri);
			options.inJustDecodeBounds = true;
		    BitmapFactory.decodeStream(inputStream, null, options);
		    // The decode target is a quarter of the smaller texture side, so a 512x256 texture
		    // gives a 64px target. The blur runs on that small image, and the resize at the next
		    // step brings it back up to the texture size.
		    int textureSize = mTextureWidth > mTextureHeight ? mTextureHeight >> 2 : mTextureWidth >> 2;
		    options.inSampleSize = UiUtil.computeInSampleSize(options.outWidth, options.outHeight, textureSize, textureSize);
		    options.inJustDecodeBounds = false;
		   
		    options.inPreferredConfig = pBitmapConfig;
		    options.inPurgeable = true;
	    	// The bounds-only pass consumed the stream, so it is closed and the URI reopened
	    	// before the pixel decode.
	    	inputStream.close();
	    	inputStream = context.getContentResolver().openInputStream(uri);
	        Bitmap image = BitmapFactory.decodeStream(inputStream, null, options);
	        if(image != null){
	        	// A blur radius of 28 is applied to the reduced image; the result may be null,
	        	// which the following checks handle.
	        	image_thumb = MusicUtils.blurBitmap(context, image, 28);
	        	if (image_thumb != null)
					image_thumb = MusicUtils.resizeBitmap(mTextureWidth, mTextureHeight, image_thumb);
	        	
	        	// Catches a null from either the blur or the resize, so the method never returns
	        	// null from this branch.
	        	if(image_thumb == null)
	        		image_thumb = drawableToBitmap(MusicUtils.getDefaultArtwork(context));
	        }else{
	        	// use default album art instead.
	        	image_thumb = drawableToBitmap(MusicUtils.getDefaultArtwork(context));
	        }
		} catch (final Exception e) {
			image_thumb = drawableToBitmap(MusicUtils.getDefaultArtwork(context));
		} finally {
			StreamUtils.close(inputStream);
		}
		
		return image_thumb;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.uri + ")";
	}
}
