/*
 * Stand-in for Android's media provider (content://media), which the host (Robolectric) lacks.
 * scan(dir) fills it from a folder of audio files read with jaudiotagger; playlists, and the is_ringtone that a track's update sets, are kept as written.
 * Tables and views carry MediaStore's column names, so callers' selections and sort orders run as written.
 */
package android_host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

public class MediaStoreStandIn extends ContentProvider {
	private static final String[] PATHS = { "media", "media/#", "media/#/albumart", "albums", "albums/#", "albumart/*",
			"artists", "artists/#", "artists/#/albums", "genres", "genres/#", "genres/#/members",
			"playlists", "playlists/#", "playlists/#/members", "media/#/genres" };
	// For each path: the table or view it reads, and the rows its ids pick.
	private static final String[] VIEWS = { "audio_v", "audio_v", null, "album_v", "album_v", null,
			"artist_v", "artist_v", "album_v", "genre_v", "genre_v", "genre_members_v",
			"playlists", "playlists", "playlist_members_v", "genre_v" };
	private static final String[] SCOPES = { null, "_id = ?", null, null, "_id = ?", null,
			null, "_id = ?", "_id IN (SELECT album_id FROM audio WHERE artist_id = ?)", null, "_id = ?", "genre_id = ?",
			null, "_id = ?", "playlist_id = ?",
			"_id IN (SELECT genre_id FROM genre_members WHERE audio_id = ?)" };
	private static final int MEDIA_ART = 2, ALBUMS = 3, ALBUM_ART = 5, PLAYLISTS = 12, MEMBERS = 14;
	private static final String AUDIO_COLUMNS = "_data, title, title_key, _display_name, mime_type, _size, duration, track, year,"
			+ " is_music, is_podcast, date_added, album_id, album, album_key, artist_id, artist, artist_key";
	private static final String[] SCHEMA = {
			"CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, title_key TEXT, _display_name TEXT,"
					+ " mime_type TEXT, _size INTEGER, duration INTEGER, track INTEGER, year INTEGER, is_music INTEGER,"
					+ " is_podcast INTEGER, date_added INTEGER, album_id INTEGER, artist_id INTEGER, is_ringtone INTEGER)",
			"CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_key TEXT, album_artist TEXT, album_art TEXT)",
			"CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT, artist_key TEXT)",
			"CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)",
			"CREATE TABLE genre_members (audio_id INTEGER, genre_id INTEGER)",
			"CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)",
			"CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY, audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)",
			"CREATE VIEW audio_v AS SELECT audio._id, " + AUDIO_COLUMNS + " FROM audio"
					+ " JOIN albums ON albums._id = album_id JOIN artists ON artists._id = artist_id",
			"CREATE VIEW album_v AS SELECT albums._id, album, album_key, album_artist AS artist, album_art,"
					+ " count(*) AS numsongs, min(year) AS minyear, max(year) AS maxyear"
					+ " FROM albums JOIN audio ON album_id = albums._id GROUP BY albums._id",
			"CREATE VIEW artist_v AS SELECT artists._id, artist, artist_key, count(DISTINCT album_id) AS number_of_albums,"
					+ " count(*) AS number_of_tracks FROM artists JOIN audio ON artist_id = artists._id GROUP BY artists._id",
			"CREATE VIEW genre_v AS SELECT _id, name FROM genres WHERE _id IN (SELECT genre_id FROM genre_members)",
			"CREATE VIEW genre_members_v AS SELECT v._id, audio_id, genre_id, " + AUDIO_COLUMNS
					+ " FROM genre_members JOIN audio_v v ON v._id = audio_id",
			"CREATE VIEW playlist_members_v AS SELECT m._id, audio_id, playlist_id, play_order, " + AUDIO_COLUMNS
					+ " FROM playlist_members m JOIN audio_v v ON v._id = audio_id" };
	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < PATHS.length; i++) {
			// Only external audio URIs under the media authority match; internal-volume, image and
			// video URIs make code() throw here, where the platform provider serves them.
			URIS.addURI("media", "external/audio/" + PATHS[i], i);
		}
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The database is in memory and lives only as long as this provider, while the platform's
		// media database persists across restarts.
		db = SQLiteDatabase.create(null);
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
		return true;
	}

	/** Adds the files at or under file that jaudiotagger reads as audio (a file seen before keeps its _id); returns how many. */
	public int scan(File file) {
		int added = 0;
		File[] files = file.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File each : files) {
				added += scan(each);
			}
		} else if (add(file)) {
			added = 1;
		}
		getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
		return added;
	}

	private boolean add(File file) {
		AudioFile audio;
		try {
			audio = AudioFileIO.read(file);
		} catch (Exception notAudio) {
			return false;
		}
		Tag tag = audio.getTag();
		String name = file.getName();
		String title = text(tag, FieldKey.TITLE, name.replaceFirst("\\.[^.]*$", ""));
		String artist = text(tag, FieldKey.ARTIST, MediaStore.UNKNOWN_STRING);
		String album = text(tag, FieldKey.ALBUM, MediaStore.UNKNOWN_STRING);
		String folders = file.getParent().toLowerCase(Locale.ROOT) + "/";
		boolean podcast = folders.contains("/podcasts/");
		AudioHeader header = audio.getAudioHeader();
		long albumId = idFor("albums", "album", album, "album_key", album.toLowerCase(), "album_artist", artist);
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("title", title);
		// Keys here are plain lowercased text, while the platform's MediaStore.Audio.keyFor builds
		// collation keys that also drop leading articles and punctuation, so sorting on title_key,
		// album_key or artist_key can order differently.
		values.put("title_key", title.toLowerCase());
		values.put("_display_name", name);
		values.put("mime_type", "audio/" + (name.toLowerCase().endsWith(".mp3") ? "mpeg" : name.replaceFirst(".*\\.", "")));
		values.put("_size", file.length());
		values.put("duration", header instanceof MP3AudioHeader
				? Math.round(((MP3AudioHeader) header).getPreciseTrackLength() * 1000) : header.getTrackLength() * 1000L);
		values.put("track", number(text(tag, FieldKey.TRACK, null)));
		values.put("year", number(text(tag, FieldKey.YEAR, null)));
		// A scan never sets is_ringtone, and the schema has no is_alarm or is_notification column,
		// whereas the platform's scanner flags files under ringtones, alarms and notifications
		// folders in those columns.
		values.put("is_music", podcast || folders.matches(".*/(ringtones|notifications|alarms)/.*") ? 0 : 1);
		values.put("is_podcast", podcast ? 1 : 0);
		values.put("date_added", System.currentTimeMillis() / 1000);
		values.put("album_id", albumId);
		values.put("artist_id", idFor("artists", "artist", artist, "artist_key", artist.toLowerCase()));
		Cursor c = db.query("audio", new String[] { "_id" }, "_data = ?", new String[] { file.getAbsolutePath() }, null, null, null);
		if (c.moveToFirst()) {
			values.put("_id", c.getLong(0));
			db.delete("genre_members", "audio_id = ?", new String[] { c.getString(0) });
		}
		c.close();
		long id = db.replace("audio", null, values);
		String genre = text(tag, FieldKey.GENRE, null);
		if (genre != null) {
			values.clear();
			values.put("audio_id", id);
			values.put("genre_id", idFor("genres", "name", genre));
			db.insert("genre_members", null, values);
		}
		Artwork art = tag == null ? null : tag.getFirstArtwork();
		if (art != null && art.getBinaryData() != null) {
			saveArt(albumId, art.getBinaryData());
		}
		return true;
	}

	private static String text(Tag tag, FieldKey key, String missing) {
		String value = tag == null ? null : tag.getFirst(key);
		return value == null || value.trim().length() == 0 ? missing : value.trim();
	}

	private static Integer number(String text) {
		String digits = text == null ? "" : text.replaceFirst("^(\\d+).*", "$1");
		return digits.matches("\\d+") ? Integer.valueOf(digits) : null;
	}

	/** The _id of the row whose column holds name, inserting one (with the further column/value pairs) if none does. */
	private long idFor(String table, String column, String name, String... more) {
		Cursor c = db.query(table, new String[] { "_id" }, column + " = ?", new String[] { name }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues row = new ContentValues();
		row.put(column, name);
		for (int i = 0; i < more.length; i += 2) {
			row.put(more[i], more[i + 1]);
		}
		return db.insert(table, null, row);
	}

	private void saveArt(long albumId, byte[] data) {
		Cursor c = db.rawQuery("SELECT album_art FROM albums WHERE _id = ?", new String[] { String.valueOf(albumId) });
		boolean has = c.moveToFirst() && c.getString(0) != null;
		c.close();
		File file = new File(new File(getContext().getCacheDir(), "albumart"), String.valueOf(albumId));
		if (!has && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(data);
			} catch (IOException e) {
				return;
			}
			ContentValues values = new ContentValues();
			values.put("album_art", file.getAbsolutePath());
			db.update("albums", values, "_id = ?", new String[] { String.valueOf(albumId) });
		}
	}

	private static int code(Uri uri) {
		int code = URIS.match(uri);
		if (code < 0) {
			throw new UnsupportedOperationException("Unknown URI " + uri);
		}
		return code;
	}

	/** The selection limited to the rows the URI's ids pick, followed by its arguments. */
	private static String[] scoped(Uri uri, int code, String selection, String[] selectionArgs) {
		String[] ids = SCOPES[code] == null ? new String[0] : new String[] { uri.getPathSegments().get(3) };
		String where = SCOPES[code] == null ? selection : selection == null || selection.length() == 0 ? SCOPES[code]
				: SCOPES[code] + " AND (" + selection + ")";
		String[] args = selectionArgs == null ? new String[0] : selectionArgs;
		String[] out = new String[1 + ids.length + args.length];
		out[0] = where;
		System.arraycopy(ids, 0, out, 1, ids.length);
		System.arraycopy(args, 0, out, 1 + ids.length, args.length);
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = code(uri);
		String filter = uri.getQueryParameter("filter");
		filter = filter == null ? "" : Uri.decode(filter).trim();
		if (code == ALBUMS && filter.length() > 0) {
			// Albums whose artist and name hold every word of the filter.
			String[] words = filter.split(" +");
			StringBuilder where = new StringBuilder(selection == null ? "1" : "(" + selection + ")");
			String[] args = Arrays.copyOf(selectionArgs == null ? new String[0] : selectionArgs,
					(selectionArgs == null ? 0 : selectionArgs.length) + words.length);
			for (int i = 0; i < words.length; i++) {
				where.append(" AND (artist || ' ' || album) LIKE ? ESCAPE '\\'");
				args[args.length - words.length + i] = "%" + words[i].replaceAll("([\\\\%_])", "\\\\$1") + "%";
			}
			selection = where.toString();
			selectionArgs = args;
		}
		String[] where = scoped(uri, code, selection, selectionArgs);
		Cursor c = db.query(VIEWS[code], projection, where[0], Arrays.copyOfRange(where, 1, where.length),
				null, null, sortOrder, uri.getQueryParameter("limit"));
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = code(uri);
		ContentValues row = new ContentValues(values);
		if (code == PLAYLISTS) {
			row.put("date_added", System.currentTimeMillis() / 1000);
		} else if (code == MEMBERS) {
			row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
		} else {
			// Only playlists and their members take inserts; inserting into media throws here,
			// whereas the platform provider accepts new audio rows.
			throw new UnsupportedOperationException("Insert not supported on " + uri);
		}
		long id = db.insert(code == PLAYLISTS ? "playlists" : "playlist_members", null, row);
		getContext().getContentResolver().notifyChange(uri, null);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = code(uri);
		if (code > 1 && code < PLAYLISTS) {
			throw new UnsupportedOperationException("Update not supported on " + uri);
		}
		String[] where = scoped(uri, code, selection, selectionArgs);
		int count = db.update(code <= 1 ? "audio" : code < MEMBERS ? "playlists" : "playlist_members", values, where[0],
				Arrays.copyOfRange(where, 1, where.length));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = code(uri);
		String[] where = scoped(uri, code, selection, selectionArgs);
		String[] args = Arrays.copyOfRange(where, 1, where.length);
		int count;
		if (code <= 1) {
			count = db.delete("audio", "_id IN (SELECT _id FROM audio_v" + (where[0] == null ? ")" : " WHERE " + where[0] + ")"), args);
		} else if (code >= PLAYLISTS) {
			count = db.delete(code < MEMBERS ? "playlists" : "playlist_members", where[0], args);
		} else {
			throw new UnsupportedOperationException("Delete not supported on " + uri);
		}
		db.execSQL("DELETE FROM genre_members WHERE audio_id NOT IN (SELECT _id FROM audio)");
		db.execSQL("DELETE FROM playlist_members WHERE audio_id NOT IN (SELECT _id FROM audio)"
				+ " OR playlist_id NOT IN (SELECT _id FROM playlists)");
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/** Album art: the picture embedded in the album's files, for albumart/<album id> and media/<id>/albumart. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int code = code(uri);
		String sql = code == ALBUM_ART ? "SELECT album_art FROM albums WHERE _id = ?"
				: code == MEDIA_ART ? "SELECT album_art FROM albums WHERE _id = (SELECT album_id FROM audio WHERE _id = ?)" : null;
		if (sql == null) {
			throw new FileNotFoundException("No file at " + uri);
		}
		Cursor c = db.rawQuery(sql, new String[] { uri.getPathSegments().get(3) });
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException("No album art for " + uri);
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any URI here; the platform provider returns directory and item
		// types such as those of MediaStore.Audio.Media.
		return null;
	}
}
