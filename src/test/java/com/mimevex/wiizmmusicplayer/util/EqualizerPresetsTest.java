package com.mimevex.wiizmmusicplayer.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.jaudiotagger.tag.FieldKey;

@RunWith(RobolectricTestRunner.class)
public class EqualizerPresetsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void ratingWrittenToTheTagIsReadBack() throws Exception {
		File mp3 = SilentMp3.write(folder.newFile("silence.mp3"));

		EqualizerPresets.setRating(EqualizerPresets.readAudioFile(mp3.getPath()), 4);

		String stored = EqualizerPresets.readAudioFile(mp3.getPath()).getTag().getFirst(FieldKey.RATING);
		assertEquals(4, EqualizerPresets.parseRating(stored));
	}
}
