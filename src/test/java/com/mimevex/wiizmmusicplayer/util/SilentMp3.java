package com.mimevex.wiizmmusicplayer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes 20 silent MPEG-1 Layer III frames, 128 kbps / 44.1 kHz: 417 bytes each. */
public final class SilentMp3 {
	public static File write(File mp3) throws IOException {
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
		return mp3;
	}
}
