/*
 * Loads one queue entry's album art as a circular thumbnail sprite. doInBackground looks up the
 * track's album id in the media store, builds a square atlas of spriteSize for that queue index
 * and fills it from the art URI. onPostExecute, on the UI thread, turns the region into an
 * AlbumArtSprite at the given screen slot and registers it for touch. The index selects the entry
 * in the static queue arrays, while slot selects the on-screen position arrays.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.custom.gl.CircularUriAtlasSource;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;

public class AlbumArtSpriteLoader extends AsyncTask {
	final PlaybackActivity activity;
	int index;
	int count;
	int slot;
	Context context;
	boolean enabled;
	public AlbumArtSpriteLoader(PlaybackActivity activity, Context context, int index, int count, int slot, boolean enabled) {
		this.activity = activity;
		this.index = index;
		this.count = count;
		this.slot = slot;
		this.enabled = enabled;
		this.context = context;
	}
	
	protected ITextureRegion loadAlbumArt(Void... params) {
		ITextureRegion region = null;
	        // Queries only the row whose _ID equals queueList[index].
	        Cursor c = activity.getContentResolver().query(
	                Audio.Media.EXTERNAL_CONTENT_URI, 
	                new String[] { AudioColumns._ID, AudioColumns.ALBUM_ID }, 
	                AudioColumns._ID + " = ?", 
	                new String[]{ String.valueOf(PlaybackActivity.queueList[index]) }, 
	                null);
	        
	        try {
		        if (c != null && c.getCount() > 0) {
	        		c.moveToFirst();
		        	long trackId = c.getLong(c.getColumnIndexOrThrow(AudioColumns._ID));
		        	long albumId = c.getLong(c.getColumnIndexOrThrow(AudioColumns.ALBUM_ID));
		        	Uri albumArtUri = null;
		        	// Without an album id, fall back to the per-track album art URI
		        	if (albumId < 0) {
		        		StringBuilder sb = new StringBuilder("content://media/external/audio/media/");
		        		sb.append('/').append(trackId);
		        		sb.append("/albumart");
		        		albumArtUri = Uri.parse(sb.toString());
		        	} else {
		        		Uri uri = Uri.parse("content://media/external/audio/albumart");
		        		albumArtUri = ContentUris.withAppendedId(uri, albumId);
		        	}
		        	// The cast truncates, so a spriteSize of 120.7 gives a 120 by 120 atlas.
		        	int size = (int)activity.spriteSize;
		        	if (albumArtUri != null) {
		        		CircularUriAtlasSource atlasSource = CircularUriAtlasSource.create(context,albumArtUri, 0, 0, size);
		        		// Each queue index gets its own atlas, stored at the same index as its
		        		// sprite.
		        		PlaybackActivity.queueTextureAtlases[index] = new BitmapTextureAtlas(activity.getTextureManager(), size, size);
		        		PlaybackActivity.queueTextureAtlases[index].load();
		        		region = TextureRegionFactory.createFromSource(PlaybackActivity.queueTextureAtlases[index], atlasSource, 0, 0);
		        	}
		        }
	        } catch (Exception e) {
	        	Log.e("PlaybackActivity", "AlbumArtSpriteLoader doInBackground error : "+e.getMessage());
	        } finally {
	        	if (c != null) c.close();
	        }
		
		return region;
	}
	protected void applyAlbumArt(ITextureRegion region) {
		if (region != null) {
			AlbumArtSprite artSprite = new AlbumArtSprite(this, activity.spriteOffsetX[slot], 
					activity.spriteOffsetY[slot], region, activity.getVertexBufferObjectManager());
			
			activity.spritePositions[index] = activity.spriteSlots[slot];
			PlaybackActivity.queueSprites[index] = artSprite;
			// The tag records which screen slot the sprite occupies.
			PlaybackActivity.queueSprites[index].setTag(slot);
			activity.scene.attachChild(PlaybackActivity.queueSprites[index]);
			// Registering the touch area is what lets AlbumArtSprite.onAreaTouched receive events.
			activity.scene.registerTouchArea(PlaybackActivity.queueSprites[index]);
		}
	}
	@Override
	protected Object doInBackground(Object... params) {
		return loadAlbumArt();
	}
	@Override
	protected void onPostExecute(Object result) {
		applyAlbumArt((ITextureRegion)result);
	}
}
