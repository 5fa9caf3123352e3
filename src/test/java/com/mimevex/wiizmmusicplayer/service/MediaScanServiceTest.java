/*
 * Runs MediaScanService the way the main screen starts it, then checks the tables it fills in
 * MjPlayerDatabase: folders by depth, artists, per-genre images and equalizer presets, plus what a
 * later start does after tracks are deleted. launchAndScan builds the activity, picks the scan
 * service's intent out of the started services, runs it and joins its scan thread. It returns the
 * intent's action, so tests can tell a first launch from a later one. The shadows make every
 * AudioEffect, the equalizer included, fail to set up. The database and media store persist across
 * launches within one test, which the rescan checks rely on.
 */
package com.mimevex.wiizmmusicplayer.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;

import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MediaStoreFixture;
import com.mimevex.wiizmmusicplayer.MusicApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MediaScanServiceTest.ShadowNoEffect.class, MediaScanServiceTest.ShadowNoEqualizer.class })
public class MediaScanServiceTest {
	// This host cannot make a device equalizer, so the scan writes the built-in presets.
	@Implements(Equalizer.class)
	public static class ShadowNoEqualizer extends ShadowNoEffect {
	}

	// Returning ERROR_NO_INIT from the native setup makes the platform constructor fail, and
	// ShadowNoEqualizer inherits this for Equalizer.
	@Implements(AudioEffect.class)
	public static class ShadowNoEffect extends ShadowAudioEffect {
		@Implementation
		protected int native_setup(Object self, String type, String uuid, int priority, int session, int deviceType, String deviceAddress,
				int[] id, Object[] desc, Parcel attribution, boolean probe) {
			return AudioEffect.ERROR_NO_INIT;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Starts the main screen and runs the scan it starts, to its end, sending meanwhile (if not null); returns the action used.
	private static String launchAndScan(Intent meanwhile) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Only onCreate runs, and that is what records the scan service start picked out below.
		Robolectric.buildActivity(MainLibraryActivity.class).create();
		Intent intent;
		// Skips other started services; if the scan service never started, the queue runs dry and
		// the null intent throws.
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (!MediaScanService.class.getName().equals(intent.getComponent().getClassName()));
		MediaScanService service = Robolectric.buildService(MediaScanService.class, intent).create().startCommand(0, 1).get();
		// The broadcast is sent and delivered while the scan thread may still be running.
		if (meanwhile != null) {
			app.sendBroadcast(meanwhile);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The scan runs on its own thread, so the tables are only complete after this join.
		service.scanThread.join();
		return intent.getAction();
	}

	// Reads one column of every row as strings, in cursor order, and then closes the cursor.
	private static List<String> column(Cursor cursor, int column) {
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext())
			values.add(cursor.getString(column));
		cursor.close();
		return values;
	}

	@Test
	public void first_launch_builds_the_library_tables_and_a_later_start_drops_deleted_tracks() throws Exception {
		File music = tmp.newFolder("Music");
		// Only a.mp3 gets these bytes as its third writeMp3 argument, while b.mp3 gets null.
		byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);
		MediaStoreFixture.writeMp3(new File(music, "Rock/a.mp3"), 1, png, "TITLE", "One", "ARTIST", "A", "ALBUM", "X", "GENRE", "Rock");
		MediaStoreFixture.writeMp3(new File(music, "Jazz/b.mp3"), 1, null, "TITLE", "Two", "ARTIST", "B", "ALBUM", "Y", "GENRE", "Jazz");
		MediaStoreFixture.install(music);
		Application app = RuntimeEnvironment.getApplication();
		MjPlayerDatabase db = ((MusicApplication) app).getDatabase();

		// The first run takes the firstLaunched action.
		assertEquals("com.mimevex.wiizmmusicplayer.mediaScanReceiver.firstLaunched", launchAndScan(null));

		// Depth 0 is the Music folder, depth 1 its subfolders in name order, and depth 2 the files
		// under them.
		assertEquals(Arrays.asList("Music"), column(db.getFoldersByDepth("0"), 1));
		assertEquals(Arrays.asList("Jazz", "Rock"), column(db.getFoldersByDepth("1"), 1));
		assertEquals(Arrays.asList("a.mp3", "b.mp3"), column(db.getFoldersByDepth("2"), 1));
		assertEquals(Arrays.asList("A", "B"), column(db.getAllArtists(), 2));
		// Sorted by name, so Jazz is the first row and Rock the second.
		Cursor genres = app.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME }, null, null, MediaStore.Audio.Genres.NAME);
		genres.moveToFirst();
		Cursor jazzImages = db.getGenreImages(genres.getInt(0));
		assertTrue(jazzImages.moveToFirst());
		// Jazz, whose track was written with no image bytes, gets -1, while Rock gets a real id.
		assertEquals(-1, jazzImages.getLong(1));
		jazzImages.close();
		genres.moveToNext();
		Cursor rockImages = db.getGenreImages(genres.getInt(0));
		assertTrue(rockImages.moveToFirst());
		assertTrue(rockImages.getLong(1) >= 0);
		rockImages.close();
		genres.close();
		// The built-in preset names, in the same order as presetNames.
		assertEquals(Arrays.asList(MediaScanService.presetNames), column(db.getEqualizerPresets(), 1));

		Cursor b = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.TITLE + "=?", new String[] { "Two" }, null);
		b.moveToFirst();
		// Removes track Two from the media store between the two launches.
		app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, b.getLong(0)), null, null);
		b.close();

		// The second start takes the startMusicPlayer action and drops b.mp3 and artist B, since
		// only that track had them.
		assertEquals("com.mimevex.wiizmmusicplayer.mediaScanReceiver.startMusicPlayer", launchAndScan(null));

		assertEquals(Arrays.asList("a.mp3"), column(db.getFoldersByDepth("2"), 1));
		assertEquals(Arrays.asList("A"), column(db.getAllArtists(), 2));
	}

	@Test
	public void a_track_whose_display_name_is_not_in_its_path_leaves_the_other_folders_to_the_first_launch_and_the_rescan() throws Exception {
		File music = tmp.newFolder("Music");
		MediaStoreFixture.writeMp3(new File(music, "Jazz/b.mp3"), 1, null, "TITLE", "Two");
		MediaStoreFixture.writeMp3(new File(music, "Pop/c.mp3"), 1, null, "TITLE", "Three");
		MediaStoreFixture.writeMp3(new File(music, "Rock/a.mp3"), 1, null, "TITLE", "One");
		MediaStoreFixture.install(music);
		Application app = RuntimeEnvironment.getApplication();
		ContentValues renamed = new ContentValues();
		// Two's display name no longer matches b.mp3, the file name in its path.
		renamed.put(MediaStore.Audio.Media.DISPLAY_NAME, "Two.mp3");
		app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, renamed, MediaStore.Audio.Media.TITLE + "=?", new String[] { "Two" });
		final MjPlayerDatabase db = ((MusicApplication) app).getDatabase();
		final List<String> foldersAtFirstLaunchEnd = new ArrayList<String>();

		// The pages reload when the first-launch pass reports its end, before the rescan that follows it.
		Robolectric.buildActivity(MainLibraryActivity.class).create();
		// Set statically before the scan service is built, so the end of the first-launch pass is
		// reported here.
		MediaScanService.setProgressListener(new MediaScanCallback() {
			public void onFileScanned(String message) {
			}

			public void onProgress(int total) {
			}

			public void onScanFinished() {
				// Captures depth 1 at that moment, which is Pop and Rock without Jazz.
				foldersAtFirstLaunchEnd.addAll(column(db.getFoldersByDepth("1"), 1));
			}
		});
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (!MediaScanService.class.getName().equals(intent.getComponent().getClassName()));
		// Same start sequence as launchAndScan, but with the listener in place.
		Robolectric.buildService(MediaScanService.class, intent).create().startCommand(0, 1).get().scanThread.join();
		assertEquals(Arrays.asList("Pop", "Rock"), foldersAtFirstLaunchEnd);

		// Deleting Three empties Pop before the next start.
		app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.TITLE + "=?", new String[] { "Three" });
		launchAndScan(null);
		// After the rescan only Rock is left, and Jazz stays absent as well.
		assertEquals(Arrays.asList("Rock"), column(db.getFoldersByDepth("1"), 1));
	}

	@Test
	public void a_folders_songs_with_its_subfolders_are_its_own_where_other_folders_share_their_names() throws Exception {
		File music = tmp.newFolder("Music");
		// The layout gives folders repeated names (Disc, Part) and a folder whose name starts with
		// another's (Left Over).
		MediaStoreFixture.writeMp3(new File(music, "Left/Disc/Part/x.mp3"), 1, null, "TITLE", "X");
		MediaStoreFixture.writeMp3(new File(music, "Left Over/w.mp3"), 1, null, "TITLE", "W");
		MediaStoreFixture.writeMp3(new File(music, "Right/Disc/Other/y.mp3"), 1, null, "TITLE", "Y");
		MediaStoreFixture.writeMp3(new File(music, "Right/Disc/Part/z.mp3"), 1, null, "TITLE", "Z");
		MediaStoreFixture.install(music);
		launchAndScan(null);
		MjPlayerDatabase db = ((MusicApplication) RuntimeEnvironment.getApplication()).getDatabase();

		// Takes column 2 of depth 1; rows 0 and 2 are used below as Left and Right in name order.
		List<String> folders = column(db.getFoldersByDepth("1"), 2);
		// Depth 4 holds the three songs four folders down, x then y then z, and column 5 is read
		// as each song's id; w sits at depth 2.
		Cursor songs = db.getFoldersByDepth("4");
		songs.moveToFirst();
		long x = songs.getLong(5);
		songs.moveToNext();
		long y = songs.getLong(5);
		songs.moveToNext();
		long z = songs.getLong(5);
		songs.close();

		// Left gives only x, not w from Left Over.
		assertArrayEquals(new long[] { x }, db.getFolderSongIdsWithSubfolders("1", folders.get(0)));
		// Right gives y from Other and z from Part.
		assertArrayEquals(new long[] { y, z }, db.getFolderSongIdsWithSubfolders("1", folders.get(2)));
	}

	@Test
	public void the_database_opened_again_after_closing_answers_queries() throws Exception {
		File music = tmp.newFolder("Music");
		MediaStoreFixture.writeMp3(new File(music, "a.mp3"), 1, null, "TITLE", "One", "ARTIST", "A");
		MediaStoreFixture.install(music);
		launchAndScan(null);
		MjPlayerDatabase db = ((MusicApplication) RuntimeEnvironment.getApplication()).getDatabase();

		// Closing and then opening the same object must leave it able to answer queries.
		db.closeDatabase();
		db.openDatabase();

		assertEquals(Arrays.asList("A"), column(db.getAllArtists(), 2));
	}

	@Test
	public void the_system_scanner_finishing_during_the_first_launch_scan_leaves_the_scan_to_fill_its_tables() throws Exception {
		File music = tmp.newFolder("Music");
		MediaStoreFixture.writeMp3(new File(music, "a.mp3"), 1, null, "TITLE", "One", "ARTIST", "A", "ALBUM", "X");
		MediaStoreFixture.install(music);

		// The broadcast saying the system scanner has finished arrives while the first-launch scan
		// is running.
		launchAndScan(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(music)));

		MjPlayerDatabase db = ((MusicApplication) RuntimeEnvironment.getApplication()).getDatabase();
		assertEquals(Arrays.asList("A"), column(db.getAllArtists(), 2));
	}
}
