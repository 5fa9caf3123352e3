/*
 * Sets up the media data the Robolectric tests run against. writeMp3 creates small tagged MP3
 * files, and install registers a provider over a folder, scans it once and tells the shadow media
 * player how long each file lasts. Tests therefore write their files before calling install, and
 * call install before building the screen or service under test.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import android_host.MediaStoreStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test support for the stand-in for Android's media provider: installs it over a folder and writes small tagged MP3s. */
public final class MediaStoreFixture {
	// jaudiotagger logs every frame it reads or writes at INFO; tests keep its warnings only.
	private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

	static {
		// Runs when the class loads, before any tag is read or written.
		TAGGER_LOG.setLevel(Level.WARNING);
	}

	private MediaStoreFixture() {
	}

	/**
	 * Registers a MediaStoreStandIn for authority "media" filled from dir, puts dir on the external storage
	 * (as a folder of its root) unless it is there already, and tells ShadowMediaPlayer each scanned file's
	 * duration by path and by content URI, so a MediaPlayer over either prepares, plays and completes.
	 */
	public static MediaStoreStandIn install(File dir) {
		// Made absolute so the prefix check below compares full paths.
		dir = dir.getAbsoluteFile();
		// The trailing separator keeps a sibling such as "/sdcard2" from counting as inside
		// "/sdcard".
		if (!dir.getPath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator)) {
			// Makes dir's parent the storage root, so dir becomes a folder directly under it.
			ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
		}
		// Registered under authority "media", so MediaStore content URIs resolve to this provider.
		MediaStoreStandIn provider = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		provider.scan(dir);
		Cursor c = provider.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id", "_data", "duration" }, null, null, null);
		while (c.moveToNext()) {
			// Uses the duration column in milliseconds and no preparation delay.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(c.getInt(2), 0);
			// The path and the content URI get the same info, because a player may be handed
			// either one.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(1)), info);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
					ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0)).toString()), info);
		}
		c.close();
		return provider;
	}

	/**
	 * Writes file as about the given seconds of silent MPEG audio, tagged through jaudiotagger with the
	 * FieldKey name/value pairs given (e.g. "TITLE", "One", "ARTIST", "A", "GENRE", "Rock", "LYRICS", "..."),
	 * and with picture (PNG or JPEG bytes) as its embedded art when it is not null.
	 */
	public static File writeMp3(File file, int seconds, byte[] picture, String... fieldsAndValues) throws Exception {
		// MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames of 1152 samples; zero side info is silence.
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		frame[3] = (byte) 0xC4;
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The frame count is seconds × 44100 / 1152, rounded down; for example 2 s gives 76
			// frames. At least 2 frames are written, so 0 s still gives a readable file.
			for (int i = 0; i < Math.max(2, seconds * 44100 / 1152); i++) {
				out.write(frame);
			}
		}
		// Reads the file back so jaudiotagger can attach a tag to the frames just written.
		AudioFile audio = AudioFileIO.read(file);
		Tag tag = audio.getTagOrCreateAndSetDefault();
		// Reads names and values in pairs; an odd final element is ignored.
		for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
			// FieldKey.valueOf throws for a name that is not a FieldKey constant.
			tag.setField(FieldKey.valueOf(fieldsAndValues[i]), fieldsAndValues[i + 1]);
		}
		if (picture != null) {
			Artwork art = new Artwork();
			art.setBinaryData(picture);
			// A first byte of 0x89 is taken as PNG, and anything else is labelled JPEG.
			art.setMimeType(picture[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
			art.setPictureType(3);
			tag.setField(art);
		}
		// Writes the tag and any art into the file on disk.
		audio.commit();
		return file;
	}
}
