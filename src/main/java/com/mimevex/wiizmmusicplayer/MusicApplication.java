/*
 * onCreate opens the database and registers the scan receiver once per process, and getDatabase
 * hands out that same object afterwards. Each effect getter builds its effect on the first call
 * against audioSession(), caches it, and on failure logs and returns null; a failed effect stays
 * null, so the next call tries again. An effect built before a service is bound attaches to
 * session 0 and keeps it, since a cached effect is never rebuilt.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Application;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.NoiseSuppressor;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.RemoteException;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.service.MjPlayerDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the one app database, sets up the image loader and hands out the audio effects. The
 * effects are made on first use on the playback session; one the device cannot make is null.
 */
public class MusicApplication extends Application {
	private MjPlayerDatabase database;
	private Equalizer equalizer;
	private BassBoost bassBoost;
	private Virtualizer virtualizer;
	private PresetReverb presetReverb;
	private NoiseSuppressor noiseSuppressor;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created and opened before anything else, so components that reach it through getDatabase
		// find it open.
		database = new MjPlayerDatabase(this);
		database.openDatabase();
		// Initialized here with default settings so that any screen can use
		// ImageLoader.getInstance without its own setup.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		MediaScanService.registerScanReceiver(this, new MediaScanBroadcastReceiver());
	}

	public MjPlayerDatabase getDatabase() {
		return database;
	}

	/** The bound service's audio session, or 0 (the output mix) when there is none. */
	private static int audioSession() {
		try {
			return MusicUtils.playbackService == null ? 0 : MusicUtils.playbackService.getAudioSessionId();
		} catch (RemoteException e) {
			return 0;
		}
	}

	public Equalizer getEqualizer() {
		if (equalizer == null) {
			try {
				// Priority 0 is passed to every effect; a device without the effect throws, which
				// the catch below turns into a null result.
				equalizer = new Equalizer(0, audioSession());
			} catch (RuntimeException e) {
				Log.e("MusicApplication", "no equalizer: " + e.getMessage());
			}
		}
		return equalizer;
	}

	public BassBoost getBassBoost() {
		if (bassBoost == null) {
			try {
				bassBoost = new BassBoost(0, audioSession());
			} catch (RuntimeException e) {
				Log.e("MusicApplication", "no bass boost: " + e.getMessage());
			}
		}
		return bassBoost;
	}

	public Virtualizer getVirtualizer() {
		if (virtualizer == null) {
			try {
				virtualizer = new Virtualizer(0, audioSession());
			} catch (RuntimeException e) {
				Log.e("MusicApplication", "no virtualizer: " + e.getMessage());
			}
		}
		return virtualizer;
	}

	public PresetReverb getPresetReverb() {
		if (presetReverb == null) {
			try {
				presetReverb = new PresetReverb(0, audioSession());
			} catch (RuntimeException e) {
				Log.e("MusicApplication", "no preset reverb: " + e.getMessage());
			}
		}
		return presetReverb;
	}

	public NoiseSuppressor getNoiseSuppressor() {
		if (noiseSuppressor == null) {
			try {
				// NoiseSuppressor is built through its create factory, which takes no priority.
				noiseSuppressor = NoiseSuppressor.create(audioSession());
			} catch (RuntimeException e) {
				Log.e("MusicApplication", "no noise suppressor: " + e.getMessage());
			}
		}
		return noiseSuppressor;
	}
}
