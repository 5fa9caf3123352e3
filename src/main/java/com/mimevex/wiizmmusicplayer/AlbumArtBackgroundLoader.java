/*
 * Loads the current track's album art into a full-screen texture and installs it as the scene
 * background. onPreExecute runs first on the UI thread: it releases the previous sprite and
 * creates the shared atlas if there is none yet. doInBackground then resolves the art URI and
 * builds a texture region from it. onPostExecute wraps that region in a BackgroundSprite and sets
 * it on the scene. The atlas, sprite and background are held in static fields of PlaybackActivity
 * and shared with other code.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.mimevex.wiizmmusicplayer.custom.gl.UriBitmapAtlasSource;

import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;

public class AlbumArtBackgroundLoader extends AsyncTask {
	final PlaybackActivity activity;
	Context context;
	public AlbumArtBackgroundLoader(PlaybackActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	/**
	 * Expects the track id first and the album id second, and returns null when the shared atlas
	 * does not exist yet.
	 */
	protected ITextureRegion loadBackgroundRegion(Long... params) {
		ITextureRegion region = null;
		if (PlaybackActivity.albumTextureAtlas != null) {
			long trackId = params[0];
			long albumId = params[1];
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
        	if (albumArtUri != null) {
        		UriBitmapAtlasSource atlasSource = UriBitmapAtlasSource.create(
        				context, 
        				albumArtUri, 
        				0, 
        				PlaybackActivity.statusBarHeight, 
        				(int)activity.screenWidth, 
        				(int)activity.screenHeight);
        		// The region is placed at the atlas origin, so each load reuses the same area of
        		// the one shared atlas.
        		region = TextureRegionFactory.createFromSource(PlaybackActivity.albumTextureAtlas, atlasSource, 0, 0);
        	}
		}
		return region;
	}
	protected void applyBackground(ITextureRegion region) {
		// If a sprite is already present it keeps its place and the new region goes unused;
		// without an engine, nothing is installed either.
		if (region != null && activity.getEngine() != null && PlaybackActivity.albumSprite == null) {
			PlaybackActivity.albumSprite = new BackgroundSprite(this, 0f, 0f, region, activity.getVertexBufferObjectManager());
			PlaybackActivity.spriteBackground = new SpriteBackground(PlaybackActivity.albumSprite);
			activity.scene.setBackground(PlaybackActivity.spriteBackground);
		}
	}
	@Override
	protected Object doInBackground(Object... params) {
		return loadBackgroundRegion((Long[])params);
	}
	@Override
	protected void onPostExecute(Object result) {
		applyBackground((ITextureRegion)result);
	}
	@Override
	protected void onPreExecute() {
		activity.releaseAlbumSprite();
		// Created only once, sized to the screen in RGBA_8888, and loaded before doInBackground
		// runs so that the region is created on a loaded atlas.
		if (PlaybackActivity.albumTextureAtlas == null) { 
			PlaybackActivity.albumTextureAtlas =  new BitmapTextureAtlas(
			        activity.getTextureManager(),
			        (int)activity.screenWidth, (int)activity.screenHeight, 
			        BitmapTextureFormat.RGBA_8888,
			        TextureOptions.DEFAULT);
			PlaybackActivity.albumTextureAtlas.load();
		}
		super.onPreExecute();
	}
}
