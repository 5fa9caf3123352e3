package com.mimevex.wiizmmusicplayer.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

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
		// 20 silent MPEG-1 Layer III frames, 128 kbps / 44.1 kHz: 417 bytes each.
		File mp3 = folder.newFile("silence.mp3");
		FileOutputStream out = new FileOutputStream(mp3);
		for (int i = 0; i < 20; i++) {
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0x64;
			out.write(frame);
		}
		out.close();

		EqualizerPresets.setRating(EqualizerPresets.readAudioFile(mp3.getPath()), 4);

		String stored = EqualizerPresets.readAudioFile(mp3.getPath()).getTag().getFirst(FieldKey.RATING);
		assertEquals(4, EqualizerPresets.parseRating(stored));
	}
}
