/*
 * Looks up a song's album id off the UI thread and decodes its cover scaled to albumArtSize. It
 * falls back to the default thumbnail when the song is missing or the art cannot be opened or
 * decoded. The {bitmap, albumId} pair from loadAlbumArt is the contract with showAlbumArt, which
 * sets the image and, if the background-effect preference allows, starts a BackgroundBlurTask for
 * that album on the screen's rootView.
 */
package com.mimevex.wiizmmusicplayer;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.mimevex.wiizmmusicplayer.util.UiUtil;

import java.io.IOException;

class LockScreenAlbumArtLoader extends AsyncTask {

	/**
	 * Set once in the constructor and touched only from onPostExecute on the UI thread.
	 */
	private ImageView imageView;
	final PlaybackLockScreen screen;
	
	public LockScreenAlbumArtLoader(PlaybackLockScreen screen, ImageView imageView)
	{
		this.screen = screen;
		this.imageView = imageView;
	}
	
	/**
	 * Runs on the UI thread from onPostExecute. result is {Bitmap, Long albumId} as built by
	 * loadAlbumArt, and the Bitmap may be null.
	 */
	protected void showAlbumArt(Object[] result)
	{
		// A null bitmap, possible when the descriptor came back null, clears the view.
		imageView.setImageBitmap((Bitmap)result[0]);	
		// The blur is on unless the preference has been set to false. It gets the album id from
		// result[1], which is -1 when the song was not found.
		if(MusicUtils.getBooleanPreference(screen.getApplicationContext(), 
				PreferenceKey.LOCKSCREEN_BACKGROUND_EFFECT.getKey(), true))
			new BackgroundBlurTask(screen, screen.rootView, screen.screenWidth, screen.screenHeight, true).
				execute(new Long[] { (long) -1, (Long) result[1] });
	}
	
	/**
	 * params[0] is the song's media store _ID as a string. Every path returns {bitmap, albumId},
	 * and albumId stays -1 unless the cursor yields a row.
	 */
	protected Object[] loadAlbumArt(String... params)
	{
		String currentSong = params[0];
		Cursor cursor = null;
		Bitmap bitmap = null;
		Long albumId = (long) -1;
		String[] projection = new String[] { MediaStore.Audio.Media.ALBUM_ID };

		BitmapFactory.Options options = new BitmapFactory.Options();
		Object[] result = null;
		
		try {
			cursor = screen.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					MediaStore.Audio.Media._ID + " = ? ",
					new String[] { currentSong }, null);
			// Song not found in the media store
			if (cursor == null || cursor.getCount() <= 0) {
				bitmap = ((BitmapDrawable) screen.getResources()
						.getDrawable(R.drawable.ic_default_songs_thumbnail))
						.getBitmap();
				
				
				result = new Object[] { bitmap, albumId };
				return result;
			}

			// Song found
			cursor.moveToFirst();
			// The column index comes from the projection above, which holds only ALBUM_ID.
			albumId = cursor.getLong(cursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

			Uri uri = null;
			// Any album id of zero or more uses the album art URI; only a negative id falls to the
			// per-song URI below.
			if (albumId >= 0L) {
				uri = Uri.parse("content://media/external/audio/albumart/"
						+ albumId);
			} else {
				// 음악 파일 자체에서 그림을 가져와 설정한다.
				uri = Uri.parse("content://media/external/audio/media//"
						+ currentSong + "/albumart");
			}
			ParcelFileDescriptor parcelFileDescriptor = null;
			try {
				parcelFileDescriptor = screen.getContentResolver()
						.openFileDescriptor(uri, "r");
				// The bitmap is still null on this path, so the view receives a null bitmap.
				if (parcelFileDescriptor == null) {
					result = new Object[] { bitmap, albumId };
					return result;
				}
			} catch (Exception e) {
				// Any exception while opening, such as a missing art file, ends in the default
				// thumbnail instead of failing the task.
				bitmap = ((BitmapDrawable) screen.getResources().getDrawable(
						R.drawable.ic_default_songs_thumbnail)).getBitmap();
				
				result = new Object[] { bitmap, albumId };
				return result;
			}

			try {
				// The first decode only reads the image size, so inSampleSize can shrink the real
				// decode before full pixels are allocated.
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
				// computeInSampleSize gets the bounds read above and the target size; the factor
				// it returns is used only by the second decode.
				options.inSampleSize = UiUtil.computeInSampleSize(options.outWidth,
						options.outHeight, screen.albumArtSize, screen.albumArtSize);

				options.inJustDecodeBounds = false;
				
				Bitmap decoded = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null,
						options);
				// Both sides are forced to albumArtSize, so a non-square cover is stretched into a
				// square.
				bitmap = Bitmap
						.createScaledBitmap(decoded, screen.albumArtSize, screen.albumArtSize, true);
				
				// A cover of exactly that size comes back as the same bitmap, which the view shows.
				if (decoded != bitmap)
					decoded.recycle();
			} catch (Exception e) {
				// An exception in either decode or in the scaling, including a null decoded bitmap
				// reaching createScaledBitmap, also ends in the default thumbnail.
				bitmap = ((BitmapDrawable) screen.getResources().getDrawable(
						R.drawable.ic_default_songs_thumbnail)).getBitmap();
			} finally {
				// Both decodes are done, so the descriptor is closed here.
				try {
					parcelFileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Reached only when the song row exists and the descriptor opened; bitmap is then the
			// scaled cover or the default thumbnail.
			result = new Object[] { bitmap, albumId };
			
		} finally {
			// Runs on every return path above, including the early fallbacks.
			if (cursor != null)
				cursor.close();
		}
				
		return result;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// execute(Object...) hands over an Object[]: the id string is its first element.
		return loadAlbumArt((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Every path of loadAlbumArt that completes returns an Object[], so this cast and the
		// indexes in showAlbumArt hold.
		showAlbumArt((Object[])result);
	}

}
