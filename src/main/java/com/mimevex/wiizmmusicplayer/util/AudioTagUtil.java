/*
 * Thin wrappers over jaudiotagger that read a file, write the rating field, and parse a stored
 * rating, letting every failure reach the caller as an exception.
 */
package com.mimevex.wiizmmusicplayer.util;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

import java.io.File;

/**
 * Reads and writes the tags of audio files. The rating is stored as the rating bar's 0..5 value.
 */
public final class AudioTagUtil {

	public static AudioFile readAudioFile(String path) throws Exception {
		return AudioFileIO.read(new File(path));
	}

	/** Writes the rating into the file's tag, creating the tag if the file has none. */
	public static void setRating(AudioFile audioFile, int rating) throws Exception {
		audioFile.getTagOrCreateAndSetDefault().setField(FieldKey.RATING, String.valueOf(rating));
		// commit writes the changed tag back to the file on disk; without it the field is set only
		// in memory.
		audioFile.commit();
	}

	public static int parseRating(String rating) throws NumberFormatException {
		// Throws NumberFormatException for null or non-numeric text.
		return Integer.parseInt(rating);
	}
}
