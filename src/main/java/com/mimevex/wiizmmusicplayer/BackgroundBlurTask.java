/*
 * Builds a blurred, resized copy of a song's album art in the background and sets it as a view's
 * background. When there is no art or loading fails, a default background is used instead.
 * onPreExecute first makes the view black on the UI thread, doInBackground takes song id then
 * album id, and onPostExecute hands the bitmap to MusicUtils.setViewBackground with the dark-theme
 * flag.
 */
package com.mimevex.wiizmmusicplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

//Task for blurring song album art 
class BackgroundBlurTask extends AsyncTask<Long, Void, Drawable> {

	private final View view;
	private final int width;
	private final int height;
	private boolean darkTheme;
	final Context context;

	public BackgroundBlurTask(Context context, View view, int width, int height, boolean darkTheme) {
		this.context = context;
		this.view = view;
		this.width = width;
		this.height = height;
		this.darkTheme = darkTheme;
	}

	/**
	 * Read and blur the current music album art into a Drawable for our view
	 * from an AsyncTask, based on the song id and album id.
	 */
	protected Drawable loadBlurredBackground(Long... params) {
		try {
			long artIndex = params[0]; 
			long albumIndex = params[1];
			Bitmap icon = MusicUtils.getArtwork(
							context.getApplicationContext(),
							artIndex,
							albumIndex, true);

			if (icon != null) {
				// Blur radius 28; the source bitmap is recycled right after, since only the
				// blurred copy is used from here on.
				Bitmap tempBitmap = MusicUtils.blurBitmap(
						context.getApplicationContext(), icon,
						28);
				if (icon != null && !icon.isRecycled())
					icon.recycle();
				// Scaled to the target width and height, after which the blurred intermediate is
				// recycled so only the resized bitmap is kept.
				icon = MusicUtils.resizeBitmap(width, height, tempBitmap);
				if (tempBitmap != null && tempBitmap.isRecycled() == false) {
					tempBitmap.recycle();
				}
				return new BitmapDrawable(context.getResources(), icon);
			} else
				return MusicUtils.getDefaultBackground(context.getApplicationContext());

		} catch (Exception e) {
			// The error is logged and the default background below is returned.
			Log.e("PlaybackLockScreen", "Background Effect setting error: " + e.getMessage());
		}
		return MusicUtils.getDefaultBackground(context.getApplicationContext());

	}

	/**
	 * Apply the specified Drawable to the background of our view.
	 */
	protected void applyBackground(Drawable result) {
		// The cast requires every result, the default background included, to be a BitmapDrawable.
		if (view != null)
			MusicUtils.setViewBackground(view, ( (BitmapDrawable) result).getBitmap(), darkTheme );
	}

	@Override
	protected Drawable doInBackground(Long... params) {
		return loadBlurredBackground(params);
	}

	@Override
	protected void onPostExecute(Drawable result) {
		applyBackground(result);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onPreExecute() {
		// Black is shown while the blur runs.
		view.setBackgroundColor(Color.BLACK);

		super.onPreExecute();
	}
}
