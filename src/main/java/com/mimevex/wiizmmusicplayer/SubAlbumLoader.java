/*
 * Loads the album art for one queue entry into that entry's own texture atlas and adds it to the
 * scene as a touchable SubAlbumSprite. onPreExecute, on the UI thread, replaces the entry's atlas
 * with a fresh spriteSize square. doInBackground looks up the album id in MediaStore using the
 * song id from PlaybackActivity.queueList, then decodes the art. onPostExecute builds the sprite.
 * albumIndex selects the entry in the static queueList, queueTextureAtlases and queueSprites
 * arrays; position selects the slot offsets and becomes the sprite's tag.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.custom.gl.CircularUriAtlasSource;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;

public class SubAlbumLoader extends AsyncTask<Void, Void, ITextureRegion> {
	/**
	 * Index into the static queue arrays; it must lie within queueList's bounds.
	 */
	int albumIndex;
	/**
	 * Square side taken from spriteSize at construction and used for both the atlas and the
	 * decoded art.
	 */
	final int size;

	int position = 0; // queue position
	boolean highlight;
	Context context;
	final PlaybackActivity activity;
	
	public SubAlbumLoader(PlaybackActivity passingActivity, Context passingContext, int index, int pos, boolean highlight) {
		activity = passingActivity;
		size = (int) activity.spriteSize; 

		albumIndex = index; // irrespective of queue position
		position = pos;
		this.highlight = highlight;
		this.context = passingContext; 
	}

	/**
	 * Read the  music sub album art into a TextureRegion from an AsyncTask, based on the
	 * song id and album id. 
	 */
	protected ITextureRegion loadSubAlbumArt(Void... params) {
		TextureRegion region = null;
		long albumId = 0, songId=0;

		final String[] cursor_cols = new String[] {"_id" ,"album_id" } ;

		final String where = "_id = ?";

		// The queue value is matched against the media _id column, passed as a string argument to
		// "_id = ?".
		final String[] whereVal = { ""
				+ PlaybackActivity.queueList[albumIndex] }; 
		

		Cursor c = activity.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor_cols,
				where, whereVal, null);

		try {
			// No cursor or no rows leaves region null, so no sprite is attached.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				songId = c.getLong(c
						.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
				albumId = c.getLong(c
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

				Uri uri = null;

				// A negative album id uses the song's own albumart path; otherwise the album id is
				// appended to the album art base.
				if (albumId < 0) {
					uri = Uri.parse("content://media/external/audio/media//"
							+ songId + "/albumart");
				} else {
					uri = ContentUris.withAppendedId(
							Uri.parse("content://media/external/audio/albumart"),
							albumId);
				}

				if (uri != null) {
					CircularUriAtlasSource source = CircularUriAtlasSource.create(context, uri, 0, 0, size);
					// Drawn at 0,0 into this entry's atlas from onPreExecute, filling it.
					region = TextureRegionFactory.createFromSource(PlaybackActivity.queueTextureAtlases[albumIndex], source, 0,0);
				}
			}
		} catch (Exception e) {
			Log.e("PlaybackActivity",
					"scrolling sub album sprite exception < " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return region;

	}

	/**
	 * Setup the sub album sprite and attach to the scene graph.
	 */

	protected void attachSubSprite(ITextureRegion result) {
		ITextureRegion selectedRegion = result;
		Sprite sprite = null;
		// For a null region nothing is attached and queueSprites[albumIndex] keeps its old value.
		if (selectedRegion != null) {
			// Offsets are indexed by the slot position, not by albumIndex.
			sprite = new SubAlbumSprite(this, activity.spriteOffsetX[position],
					activity.spriteOffsetY[position], selectedRegion,
					activity.getVertexBufferObjectManager());
			sprite.setCullingEnabled(true);
			PlaybackActivity.queueSprites[albumIndex] = sprite;
			PlaybackActivity.queueSprites[albumIndex].setTag(position);
			activity.scene.attachChild(PlaybackActivity.queueSprites[albumIndex]);
			activity.scene.registerTouchArea(PlaybackActivity.queueSprites[albumIndex]);
		}
	}

	@Override
	protected ITextureRegion doInBackground(Void... params) {

		return loadSubAlbumArt(params);
	}

	@Override
	protected void onPostExecute(ITextureRegion result) {
		attachSubSprite(result);
	}

	@Override
	protected void onPreExecute() {
		// An existing atlas for this entry is cleared and unloaded first, so new art never draws
		// over old art. The field is then null, so a new atlas is created each time.
		if (PlaybackActivity.queueTextureAtlases[albumIndex] != null) {
			PlaybackActivity.queueTextureAtlases[albumIndex].clearTextureAtlasSources();
			PlaybackActivity.queueTextureAtlases[albumIndex].unload();
			PlaybackActivity.queueTextureAtlases[albumIndex] = null;
		}
		if (PlaybackActivity.queueTextureAtlases[albumIndex] == null) {
			PlaybackActivity.queueTextureAtlases[albumIndex] = new BitmapTextureAtlas(activity.getTextureManager(), size, size,
					BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
			PlaybackActivity.queueTextureAtlases[albumIndex].load();
		}

	}

}
