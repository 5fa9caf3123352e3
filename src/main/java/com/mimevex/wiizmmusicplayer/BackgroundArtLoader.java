/*
 * Loads the current song's album art off the main thread into the shared selected texture atlas,
 * then adds it to the scene as a touchable ArtSprite. onPreExecute runs first on the UI thread,
 * releasing the previous sprite and creating and loading the atlas if it is missing.
 * doInBackground decodes the art at albumAreaSize, and onPostExecute attaches the sprite. The task
 * takes two Long parameters, song id then album id. The atlas and sprite live in static
 * PlaybackActivity fields, so other code shares them.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.mimevex.wiizmmusicplayer.custom.gl.CircularUriAtlasSource;

import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;

//Task For Music Contents
public class BackgroundArtLoader extends AsyncTask<Long, Void, ITextureRegion>  {
	final PlaybackActivity activity;
	Context context;
	
	public BackgroundArtLoader(PlaybackActivity activity, Context context) {
		this.activity = activity;
		this.context = context; 
	}

	/**
	 * Read the current music album art into a TextureRegion from an AsyncTask, based on the
	 * song id and album id. 
	 */
	protected ITextureRegion loadAlbumArt(Long... params) {
		TextureRegion region = null;
		
		// With no atlas, nothing is loaded and null is returned, which attachAlbumSprite ignores.
		if(PlaybackActivity.selectedTextureAtlas != null){
			ITextureRegion loaded = null;
			long songId = params[0];
			long albumId = params[1];

			// Get album art for the current song
			Uri uri = null;

			// For a negative album id the art is addressed through the song's own albumart path;
			// otherwise the id is appended to the album art base, so album 42 gives
			// .../audio/albumart/42.
			if (albumId < 0) {
				uri = Uri.parse("content://media/external/audio/media/" + "/"
						+ songId + "/albumart");
			} else {
				uri = ContentUris.withAppendedId(
						Uri.parse("content://media/external/audio/albumart"), albumId);
			}

			// The float area size is truncated; the art is made square at this size, the same size
			// as the atlas built in onPreExecute.
			final int dimension = (int) activity.albumAreaSize;

			if (uri != null) {
				final CircularUriAtlasSource atlasSource = CircularUriAtlasSource.create(context, uri, 0, 0,
						dimension);
				// Placed at 0,0, so the art fills the atlas.
				loaded = TextureRegionFactory.createFromSource(PlaybackActivity.selectedTextureAtlas,
						atlasSource, 0, 0);
			}
			region = (TextureRegion) loaded;
		}
		return region;
	}

	/**
	 * Attach the album art to the scene graph.
	 */
	protected void attachAlbumSprite(ITextureRegion result) {
		// With no art or no engine nothing is attached.
		if(result == null || activity.getEngine() == null) 
			return ;

		// A sprite is created only when none exists; onPreExecute has already released the old
		// one. It goes at the last recorded sprite position, is tagged with the queue position and
		// is registered so ArtSprite receives touches.
		if(PlaybackActivity.selectedSprite == null){
			PlaybackActivity.selectedSprite = new ArtSprite(this, PlaybackActivity.lastSpriteX, PlaybackActivity.lastSpriteY,
					result, activity.getVertexBufferObjectManager());
			PlaybackActivity.selectedSprite.setCullingEnabled(true);
			PlaybackActivity.selectedSprite.setTag(activity.queuePosition);
			activity.scene.attachChild(PlaybackActivity.selectedSprite);
			activity.scene.registerTouchArea(PlaybackActivity.selectedSprite);		
		}
			
	}

	@Override
	protected ITextureRegion doInBackground(Long... params) {
		return loadAlbumArt(params);
	}

	@Override
	protected void onPostExecute(ITextureRegion result) {
		attachAlbumSprite(result);
	}

	@Override
	protected void onPreExecute() {		
		// Runs on the UI thread before loading, so the old sprite is gone before a new one is
		// attached.
		activity.releaseSelectedSprite();
		
		if(PlaybackActivity.selectedTextureAtlas == null){
			PlaybackActivity.selectedTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), (int) activity.albumAreaSize,
					(int) activity.albumAreaSize, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
			PlaybackActivity.selectedTextureAtlas.load();			
		}
		
		super.onPreExecute();
	}
	
}
