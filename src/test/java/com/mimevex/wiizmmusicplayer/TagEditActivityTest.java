/*
 * Tests that the tag editor writes an edited title into the MP3 on disk and closes, and that
 * saving to a file deleted after opening leaves it open. Each test uses open(), which writes a
 * tagged MP3 into the temporary folder and starts the editor with that path in the
 * "currentSongData" extra. setup() runs the activity through create, start and resume, so the
 * title field is already filled from the file when the test reads it.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mimevex.wiizmmusicplayer.util.AudioTagUtil;

import java.io.File;

import org.jaudiotagger.tag.FieldKey;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagEditActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private TagEditActivity open(File mp3) throws Exception {
		MediaStoreFixture.writeMp3(mp3, 1, null, "TITLE", "Old");
		// The editor finds its file only through the "currentSongData" extra; the path must point
		// at the MP3 written just above.
		Intent intent = new Intent(Intent.ACTION_PICK).putExtra("currentSongData", mp3.getPath());
		return Robolectric.buildActivity(TagEditActivity.class, intent).setup().get();
	}

	@Test
	public void editedTitleIsSavedToTheFile() throws Exception {
		File mp3 = new File(folder.getRoot(), "song.mp3");
		TagEditActivity activity = open(mp3);
		EditText title = (EditText) activity.findViewById(R.id.tag_title);
		assertEquals("Old", title.getText().toString());

		title.setText("New");
		activity.findViewById(R.id.tag_save).performClick();

		// The title is read back from the file rather than from the field, so this passes only if
		// the save reached the disk.
		assertEquals("New", AudioTagUtil.readAudioFile(mp3.getPath()).getTag().getFirst(FieldKey.TITLE));
		// The first broadcast after a successful save asks the media scanner to re-read the file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
		// Finishing shows that the editor closes itself after a successful save.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savingToAGoneFileFailsAndStaysOpen() throws Exception {
		File mp3 = new File(folder.getRoot(), "gone.mp3");
		TagEditActivity activity = open(mp3);
		// The file is removed after the editor has loaded its tags, so only the save step meets
		// the missing file; the delete must succeed or the failure path would go untested.
		assertTrue(mp3.delete());

		activity.findViewById(R.id.tag_save).performClick();

		// No broadcast at all means the failed save did not ask for a rescan, and not finishing
		// keeps the user on the editor.
		assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
		assertFalse(activity.isFinishing());
	}
}
