/*
 * Wraps an app-local SQLite database, opened through DatabaseHelper, with queries and writes for
 * genre images, artist info, a folder hierarchy, equalizer presets and custom playlists.
 * openDatabase must run before any other method, because every query goes through the database
 * field, which starts out null; closeDatabase closes that handle and then the helper. The folder
 * methods walk folder_hierarchy by depth: type "1" rows one level down give ids directly, and type
 * "0" rows are followed recursively into deeper levels. The custom-playlist methods choose an
 * ORDER BY from the playlist type name, and insertOrUpdateCustomPlaylist copies song metadata from
 * MediaStore the first time a song is added to a type. Methods returning a Cursor leave closing it
 * to the caller, while those returning arrays close their cursors themselves and log failures
 * instead of throwing.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.MusicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Only openDatabase and closeDatabase are synchronized; the query and write methods use the shared
 * database field directly.
 */
public class MjPlayerDatabase {

    /**
     * Null until openDatabase runs. It is public, so callers can also reach the handle directly,
     * and openDatabase replaces it whenever isOpen() is false.
     */
    public SQLiteDatabase database;
    /**
     * Created once by the constructor; openDatabase asks it for the writable handle, and
     * closeDatabase closes it after the handle.
     */
    private DatabaseHelper helper;

    /**
     * Projection for the MediaStore lookup in insertOrUpdateCustomPlaylist. Every column read
     * there with getColumnIndexOrThrow must stay in this list, or the lookup throws and is logged,
     * and the row is written without the metadata from that column onward.
     */
    private static final String[] SONG_COLUMNS = new String[]{

            MediaStore.Audio.Media._ID, // integer
            MediaStore.Audio.Media.TITLE, // string
            MediaStore.Audio.Media.DATA, //string Full path
            MediaStore.Audio.Media.ALBUM, //string
            MediaStore.Audio.Media.ALBUM_ID, //long
            MediaStore.Audio.Media.ARTIST, //string
            MediaStore.Audio.Media.ARTIST_ID, //long
            MediaStore.Audio.Media.DURATION, // string Duration in ms
            MediaStore.Audio.Media.TRACK, //string
            MediaStore.Audio.Media.DISPLAY_NAME //string


    };

    public MjPlayerDatabase(Context context) {
        // The file name and schema version 1 are handed to DatabaseHelper, but nothing is opened
        // here, so openDatabase must be called before any query.
        this.helper = new DatabaseHelper(context, "mjplayer.db", null, 1);
    }


    public Cursor getGenreImages(int genreId) {
        // Returns the genre_images rows whose _id equals genreId, sorted by name; the caller owns
        // the cursor and must close it.
        return database.query("genre_images", new String[]{"_id", // 0
                "album_id", // 1
                MediaStore.Audio.Genres.NAME, // 2

        }, "_id" + " = ? ", new String[]{String.valueOf(genreId)}, null, null, "name" + " ASC");
    }


    public Cursor getAllArtists() {
        // Returns every artistInfo row in ascending artist order. The positions in the projection
        // are the indexes callers read by.
        return database.query("artistInfo", new String[]{
                "_id", // 0
                "album_id", // 1
                MediaStore.Audio.Artists.ARTIST, // 2
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, // 3
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS, // 4
                "album_art"}, // 5
                null, null, null, null, MediaStore.Audio.Artists.ARTIST + " ASC");
    }

    public Cursor getArtistAlbumIds(long id) {
        // Returns only album_id from the artistInfo rows whose _id matches; an unknown id gives an
        // empty cursor.
        return database.query("artistInfo", new String[]{
                        "album_id"}, //0
                "_id" + "=?",
                new String[]{String.valueOf(id)},
                null, null, null);
    }

    public Cursor searchArtists(CharSequence constraint) {
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Audio.Artists.ARTIST + " like ?");

        // Builds a contains-pattern, so "beat" is bound as "%" + escapeSql("beat") + "%" and
        // matches any artist name that contains the text. A null constraint throws at toString().
        String like = "%" + MusicUtils.escapeSql(constraint.toString()) + "%";

        // Uses the same projection and order as getAllArtists, so search results can be read with
        // the same column indexes.
        return database.query("artistInfo", new String[]{
                        "_id", // 0
                        "album_id", //1
                        MediaStore.Audio.Artists.ARTIST, // 2
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, // 3
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS, // 4
                        "album_art"}, //5

                where.toString(),
                new String[]{like}, null, null, MediaStore.Audio.Artists.ARTIST + " ASC");
    }

    // Get folders by depth
    public Cursor getFoldersByDepth(String depth) {
        // depth is bound unchanged as a string. Ordering by type and then name puts all type 0
        // rows before type 1 rows, each group alphabetical.
        return database.query("folder_hierarchy", new String[]{"type", // 0
                "name", // 1
                "full_path", // 2
                "depth", // 3
                "album_id", //4
                "_id" // 5

        }, "depth" + " = ?",
                new String[]{depth}, null, null, "type" + " ASC ," + "name" + " ASC");
    }

    // Get folders by depth and full path
    public Cursor getFoldersByDepthAndPath(String depth, String fullpath) {
        // The folder path plus File.separator goes into the SQL text through escapeSql rather than
        // as a bound argument, with % on both sides, so for "/music" the test is full_path LIKE
        // '%/music/%'. The appended separator keeps "/musicbox/..." from matching "/music".
        return database.query("folder_hierarchy", new String[]{"type", // 0
                "name", // 1
                "full_path", // 2
                "depth", // 3
                "album_id", //4
                "_id" // 5

        }, "depth" + " = ? AND " +
                        "full_path" + " LIKE '%" + MusicUtils.escapeSql(fullpath + File.separator) + "%'",
                new String[]{depth}, null, null, "type" + " ASC ," + "name" + " ASC");
    }

    /**
     * Returns the ids of the type 1 entries one level below the given folder.
     */
    public long[] getSubfolderIds(String depth, String fullpath) {

        // Stays empty when nothing matches or the query throws, so callers get a zero-length array
        // rather than null.
        long[] ret = new long[0];

        Cursor musicCursor = null;

        try {
            // parseInt runs here, before the query, so a non-numeric depth throws
            // NumberFormatException into the catch below and the empty array is returned.
            Log.i("MjPlayerDataBaseOpenHelper", "조회할 깊이는 얼마 < " + String.valueOf(Integer.parseInt(depth) + 1));
            // Children sit one level deeper than the folder: for depth "2" and path "/music" this
            // selects type "1" rows at depth 3 whose full_path contains "/music/", in name order.
            musicCursor = database.query("folder_hierarchy", new String[]{"_id"},
                    "depth" + " = ? AND "
                            + "full_path" + " LIKE '%" + MusicUtils.escapeSql(fullpath + File.separator) + "%' AND "
                            + "type" + " = ? ", new String[]{String.valueOf(Integer.parseInt(depth) + 1), "1"},
                    null, null,
                    "type" + " ASC ," + "name" + " ASC");

            int res = musicCursor.getCount();

            // The count sizes the array exactly, and the loop below relies on res > 0 so that
            // moveToFirst lands on a row.
            if (musicCursor != null && res > 0) {

                ret = new long[res];

                musicCursor.moveToFirst();

                int i = 0;
                // Reads a row, stops once the cursor is on its last row, and otherwise advances.
                // With res rows, i ends at res, so every slot is filled.
                while (true) {
                    ret[i++] = musicCursor.getLong(musicCursor.getColumnIndex("_id"));

                    if (musicCursor.isLast()) {
                        break;
                    }
                    musicCursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            Log.e("MjPlayerDataBaseOpenHelper", "getDepthAndFolderNameMusicList error : " + ex.getMessage());

        } finally {
            // Closed in finally so the cursor is released on success and on error alike.
            if (musicCursor != null)
                musicCursor.close();
        }


        return ret;
    }

    /**
     * Returns the song ids of the folder together with those of all its nested folders.
     */
    public long[] getFolderSongIdsWithSubfolders(String depth, String fullpath) {

        // The result holds the folder's own type "1" ids in name order, followed by each type "0"
        // child's ids, gathered depth first by getNestedFolderSongIds.
        long[] ret = new long[0];

        List<Long> idArray = new ArrayList<>();

        Cursor musicCursor = null;

        try {

            // First pass, the same query as getSubfolderIds: type "1" rows exactly one level below
            // the folder.
            musicCursor = database.query("folder_hierarchy", new String[]{"_id"},
                    "depth" + " = ? AND "
                            + "full_path" + " LIKE '%" + MusicUtils.escapeSql(fullpath + File.separator) + "%' AND "
                            + "type" + " = ? ", new String[]{String.valueOf(Integer.parseInt(depth) + 1), "1"},
                    null, null,
                    "type" + " ASC ," + "name" + " ASC");

            int res = musicCursor.getCount();

            if (musicCursor != null && res > 0) {

                ret = new long[res];

                musicCursor.moveToFirst();

                int i = 0;
                while (true) {
                    ret[i++] = musicCursor.getLong(musicCursor.getColumnIndex("_id"));

                    if (musicCursor.isLast()) {
                        break;
                    }
                    musicCursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            Log.e("MjPlayerDataBaseOpenHelper", "getDepthAndFolderNameHierarchyMusicList musicCursor error : " + ex.getMessage());

        } finally {
            if (musicCursor != null)
                musicCursor.close();
        }

        // Copies the first pass into the list. If that query failed, ret is still empty, and the
        // second pass runs anyway.
        for (long id : ret) {
            idArray.add(id);
        }

        // Add the ids found in the nested folders
        ret = new long[0];

        // Reset so that, if the next query throws, the finally below does not close the first
        // cursor a second time.
        musicCursor = null;


        try {
            // Second pass: type "0" rows one level below, each treated as a folder. depth and
            // full_path are in the projection because they are passed on to
            // getNestedFolderSongIds.
            musicCursor = database.query("folder_hierarchy", new String[]{
                            "type",
                            "name",
                            "depth",
                            "_id",
                            "full_path"},
                    "depth" + " = ? AND "
                            + "full_path" + " LIKE '%" + MusicUtils.escapeSql(fullpath + File.separator) + "%' AND "
                            + "type" + " = ? ",
                    new String[]{String.valueOf(Integer.parseInt(depth) + 1), "0"},
                    null, null,
                    "type" + " ASC ," + "name" + " ASC");

            int res = musicCursor.getCount();

            if (musicCursor != null && res > 0) {

                ret = new long[res];

                musicCursor.moveToFirst();

                while (true) {
                    // Each call goes one level deeper and stops at a folder with no type "0" rows
                    // at the next depth. For a child /music/a at depth 3, this collects type "1"
                    // rows at depth 4 under "/music/a/" and then descends again.
                    long[] nestedSongIdArr = getNestedFolderSongIds(
                            musicCursor.getString(musicCursor.getColumnIndex("depth")),
                            musicCursor.getString(musicCursor.getColumnIndex("full_path")));

                    for (long id : nestedSongIdArr) {
                        idArray.add(id);
                    }

                    if (musicCursor.isLast()) {
                        break;
                    }
                    musicCursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("MjPlayerDataBaseOpenHelper", "getDepthAndFolderNameHierarchyMusicList error : " + ex.getMessage());

        } finally {
            if (musicCursor != null)
                musicCursor.close();
        }

        // Flattens the list into the returned array in order: direct ids first, then each
        // subfolder's ids, with subfolders in name order.
        ret = new long[idArray.size()];
        int i = 0;
        for (long id : idArray) {
            ret[i++] = id;
        }

        return ret;
    }

    /**
     * 중첩된 폴더내 음악 id 목록 리턴
     */
    private long[] getNestedFolderSongIds(String depth, String fullpath) {

        long[] ret = new long[0];

        List<Long> idArray = new ArrayList<>();

        Cursor musicCursor = null;

        try {

            // Runs the same two passes as getFolderSongIdsWithSubfolders on a nested folder: its
            // type "1" ids first, then a recursive call for each type "0" child, so a whole
            // subtree ends up in one result.
            musicCursor = database.query("folder_hierarchy", new String[]{"_id"},
                    "depth" + " = ? AND "
                            + "full_path" + " LIKE '%" + MusicUtils.escapeSql(fullpath + File.separator) + "%' AND "
                            + "type" + " = ? ", new String[]{String.valueOf(Integer.parseInt(depth) + 1), "1"},
                    null, null,
                    "type" + " ASC ," + "name" + " ASC");

            int res = musicCursor.getCount();

            if (musicCursor != null && res > 0) {

                ret = new long[res];

                musicCursor.moveToFirst();

                int i = 0;
                while (true) {
                    ret[i++] = musicCursor.getLong(musicCursor.getColumnIndex("_id"));

                    if (musicCursor.isLast()) {
                        break;
                    }
                    musicCursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            Log.e("MjPlayerDataBaseOpenHelper", "getDepthAndFolderNameHierarchyMusicList musicCursor error : " + ex.getMessage());

        } finally {
            if (musicCursor != null)
                musicCursor.close();
        }

        for (long id : ret) {
            idArray.add(id);
        }

        // Add the ids found in the nested folders
        ret = new long[0];

        // Reset for the same reason as in getFolderSongIdsWithSubfolders: a failing second query
        // must not leave the closed first cursor for the finally to close again.
        musicCursor = null;


        try {
            musicCursor = database.query("folder_hierarchy", new String[]{
                            "type",
                            "name",
                            "depth",
                            "_id",
                            "full_path"},
                    "depth" + " = ? AND "
                            + "full_path" + " LIKE '%" + MusicUtils.escapeSql(fullpath + File.separator) + "%' AND "
                            + "type" + " = ? ",
                    new String[]{String.valueOf(Integer.parseInt(depth) + 1), "0"},
                    null, null,
                    "type" + " ASC ," + "name" + " ASC");

            int res = musicCursor.getCount();

            if (musicCursor != null && res > 0) {

                ret = new long[res];

                musicCursor.moveToFirst();

                while (true) {
                    // Each recursive call opens and closes its own cursors in turn, so while a
                    // parent walks its second cursor, each deeper level holds at most one open
                    // cursor.
                    long[] nestedSongIdArr = getNestedFolderSongIds(
                            musicCursor.getString(musicCursor.getColumnIndex("depth")),
                            musicCursor.getString(musicCursor.getColumnIndex("full_path")));

                    for (long id : nestedSongIdArr) {
                        idArray.add(id);
                    }

                    if (musicCursor.isLast()) {
                        break;
                    }
                    musicCursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("MjPlayerDataBaseOpenHelper", "getDepthAndFolderNameHierarchyMusicList error : " + ex.getMessage());

        } finally {
            if (musicCursor != null)
                musicCursor.close();
        }

        // Errors in either pass are logged and swallowed, so ids gathered before the error are
        // kept and the rest of the subtree still comes back.
        ret = new long[idArray.size()];
        int i = 0;
        for (long id : idArray) {
            ret[i++] = id;
        }

        return ret;
    }

    /**
     * This method delete all folders
     */
    public void clearFolders() {
        // A null where clause makes delete remove every row, while the table itself stays.
        database.delete("folder_hierarchy", null, null);
    }

    /**
     * This method delete all artists
     */
    public void clearArtists() {
        database.delete("artistInfo", null, null);
    }

    /**
     * This method delete all genre images
     */
    public void clearGenreImages() {
        database.delete("genre_images", null, null);
    }


    /**
     * This method delete all equalizer presets
     */
    public void clearEqualizerPresets() {
        database.delete("equalizer", null, null);
    }

    /**
     * Removes the same rows as clearEqualizerPresets; neither method touches equalizer_presetband.
     */
    public void clearEqualizer() {
        database.delete("equalizer", null, null);
    }

    public Cursor getEqualizerPresetBands(String id) {

        // Returns the band rows for one preset, those of equalizer_presetband whose _id equals the
        // given id, one per band in ascending band order. The id arrives as a string and is bound
        // unchanged.
        return database.query("equalizer_presetband", new String[]{"_id", // 0
                "band", //1
                "progress", //2

        }, "_id" + " = ?", new String[]{id}, null, null, "band" + " ASC");

    }


    // Get equalizer presets
    public Cursor getEqualizerPresets() {


        // Presets come back in _id order, and each _id, as a string, is the key
        // getEqualizerPresetBands filters band rows by.
        return database.query("equalizer", new String[]{"_id", // 0
                "preset", //1

        }, null, null, null, null, "_id" + " ASC");
    }


    /* This method close the database */
    public synchronized void closeDatabase() {

        // Closes the handle before the helper; afterwards openDatabase reopens it, because
        // isOpen() then returns false.
        database.close();
        helper.close();
    }

    /* This method open the database */
    public synchronized void openDatabase() {

        // Opens lazily: while database is open, later calls reuse the same writable handle; after
        // closeDatabase a new one is opened. Synchronized together with closeDatabase so open and
        // close cannot interleave.
        if (helper != null) {

            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }

        }
    }

    public long[] getCustomPlaylistIds(String playListType) {

        // The order depends on the type. For "popular" it is "rating DESC, added_timemillis DESC",
        // so equal ratings fall back to the newest addition; "recentlyplayed" is newest first, and
        // "donteverplayed" is title descending. Any other type leaves the string empty, so no
        // order is requested.
        StringBuilder orderSb = new StringBuilder();

        if (playListType.equals("popular")) {
            orderSb.append("rating");
            orderSb.append(" DESC");
            orderSb.append(", ");
            orderSb.append("added_timemillis");
            orderSb.append(" DESC");
        } else if (playListType.equals("recentlyplayed")) {
            orderSb.append("added_timemillis");
            orderSb.append(" DESC");
        } else if (playListType.equals("donteverplayed")) {
            orderSb.append(MediaStore.Audio.Media.TITLE);
            orderSb.append(" DESC");
        }

        // Returned as an empty array when the type has no rows or the query throws.
        long[] ret = new long[0];

        Cursor musicCursor = null;

        try {

            // Only _id is read, so the array holds the song ids stored by
            // insertOrUpdateCustomPlaylist, in the chosen order.
            musicCursor = database.query("custom_playlists", new String[]{
                            MediaStore.Audio.Media._ID},
                    "playlist_type" + " = ? ",
                    new String[]{playListType}, null,
                    null, orderSb.toString());

            if (musicCursor != null && musicCursor.getCount() > 0) {

                ret = new long[musicCursor.getCount()];

                musicCursor.moveToFirst();
                int i = 0;
                while (true) {
                    // getColumnIndexOrThrow makes a missing column throw, which the catch turns
                    // into a log entry.
                    ret[i++] = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Media._ID));


                    if (musicCursor.isLast()) {
                        break;
                    }
                    musicCursor.moveToNext();
                }

            }

        } catch (Exception e) {
            Log.e("MjPlayerDataBaseOpenHelper", "getCustomPlayListSongList < " + e.getMessage());
        } finally {
            if (musicCursor != null)
                musicCursor.close();
        }

        return ret;
    }


    /**
     * Returns the row for one song within one playlist type, with the full 13-column projection;
     * the caller must close it. insertOrUpdateCustomPlaylist uses its count as an existence test.
     */
    public Cursor getCustomPlaylistSongs(String playListType, long songId) {

        Cursor musicCursor = null;

        musicCursor = database.query("custom_playlists", new String[]{
                        MediaStore.Audio.Media._ID, //0
                        MediaStore.Audio.Media.TITLE, //1
                        MediaStore.Audio.Media.DATA, //2 string Full path
                        MediaStore.Audio.Media.ALBUM, //3 string
                        MediaStore.Audio.Media.ALBUM_ID, //4 long
                        MediaStore.Audio.Media.ARTIST, //5 string
                        MediaStore.Audio.Media.ARTIST_ID, //6 long
                        MediaStore.Audio.Media.DURATION, //7 string Duration in ms
                        MediaStore.Audio.Media.TRACK, //8 string
                        MediaStore.Audio.Media.DISPLAY_NAME, //9
                        "rating", //10
                        "added_timemillis",//11 added time
                        "playlist_type" //12

                },
                "playlist_type" + " = ? AND "
                        + MediaStore.Audio.Media._ID + " = ?",
                new String[]{playListType, String.valueOf(songId)}, null,
                null, null);

        return musicCursor;
    }


    public void deleteCustomPlaylistEntry(long id) {

        String[] whereArgs = {String.valueOf(id)};

        // Only _id is matched, so the song is removed from every playlist type at once.
        database.delete("custom_playlists", MediaStore.Audio.Media._ID + " = ?", whereArgs);
    }

    public void deleteCustomPlaylistSong(String playListType, long id) {

        String[] whereArgs = {playListType, String.valueOf(id)};

        // Removes the song from the given playlist type only; rows for the same song in other
        // types stay.
        database.delete("custom_playlists",
                "playlist_type" + " = ? AND " + MediaStore.Audio.Media._ID + " = ?", whereArgs);
    }

    /**
     * Adds or refreshes the row for (playListType, songId). Metadata is copied from MediaStore
     * only when no row exists yet, so an update rewrites just added_timemillis, playlist_type, _id
     * and, for "popular", rating, and leaves the metadata as first copied.
     */
    public void insertOrUpdateCustomPlaylist(Context context, String playListType, long songId, String rating) {

        Cursor recentCursor = null;
        Cursor musicCursor = null;
        Cursor existingCursor = null;

        try {
            ContentValues contentValues = new ContentValues();

            int playlistCount = 0;

            /* donteverplay 값이 넘어올 경우 최근재생 목록에서 검색 하여 있으면 들어가지 않도록 한다. */

            if (playListType.equals("donteverplayed")) {

                // A song already in the recently played list is never added to donteverplayed; the
                // method returns before any write.
                recentCursor = getCustomPlaylistSongs("recentlyplayed", songId);

                if (recentCursor != null && recentCursor.getCount() > 0) {
                    recentCursor.close();
                    return;
                }
            }

            // The number of matching rows decides whether metadata is fetched and, further down,
            // whether the row is updated or inserted.
            existingCursor = getCustomPlaylistSongs(playListType, songId);

            if (existingCursor != null && existingCursor.getCount() > 0) {
                playlistCount = existingCursor.getCount();
                existingCursor.close();
            }

            if (playlistCount <= 0) {

                try {
                    // Looks the song up by _id among external MediaStore audio. If it is not
                    // found, nothing is put here, and the row carries only the fields added after
                    // this block.
                    musicCursor = MusicUtils.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            SONG_COLUMNS, MediaStore.Audio.Media._ID + " = ? ",
                            new String[]{String.valueOf(songId)}, null);

                    if (musicCursor != null && musicCursor.getCount() > 0) {

                        musicCursor.moveToFirst();

                        // Each value is read by name, so every column read here must appear in
                        // SONG_COLUMNS.
                        contentValues.put(MediaStore.Audio.Media.TITLE, musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                        contentValues.put(MediaStore.Audio.Media.DATA, musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                        contentValues.put(MediaStore.Audio.Media.ALBUM, musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
                        contentValues.put(MediaStore.Audio.Media.ARTIST, musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                        contentValues.put(MediaStore.Audio.Media.ALBUM_ID, musicCursor.getLong(musicCursor.getColumnIndexOrThrow(
                                MediaStore.Audio.Media.ALBUM_ID)));
                        contentValues.put(MediaStore.Audio.Media.ARTIST_ID, musicCursor.getLong(musicCursor.getColumnIndexOrThrow(
                                MediaStore.Audio.Media.ARTIST_ID)));
                        contentValues.put(MediaStore.Audio.Media.DURATION, musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                        contentValues.put(MediaStore.Audio.Media.TRACK, musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK)));
                        contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));

                    }
                } catch (Exception e) {
                    Log.e("MjPlayerDataBaseOpenHelper", "insertOrUpdateCustomPlayList error < " + e.getMessage());
                } finally {
                    if (musicCursor != null)
                        musicCursor.close();
                }
            }


            // Set on every call, for updates as well as inserts, so re-adding a song refreshes its
            // time; this is the value recentlyplayed sorts on.
            contentValues.put("added_timemillis", System.currentTimeMillis());
            contentValues.put("playlist_type", playListType);
            contentValues.put(MediaStore.Audio.Media._ID, songId);

            if (playListType.equals("popular")) {

                // rating is put only for "popular"; other types never write it.
                contentValues.put("rating", rating);

                // rating must be a decimal integer string; null or other text throws
                // NumberFormatException, which the outer catch logs, and nothing is written.
                // Worked through: "0" with an existing row deletes it, "0" with no row returns
                // without writing, and "4" updates or inserts.
                if (Integer.parseInt(rating) == 0) {

                    if (playlistCount > 0) {
                        deleteCustomPlaylistSong(playListType, songId);
                        return;
                    }

                    return;

                } else {

                    if (playlistCount > 0) {

                        String whereClause = "playlist_type" + " = ? AND " + MediaStore.Audio.Media._ID + " = ?";

                        String[] whereArgs = {playListType, String.valueOf(songId)};

                        database.update("custom_playlists", contentValues, whereClause, whereArgs);

                    } else {
                        // CONFLICT_IGNORE turns a constraint rejection into a silent no-op instead
                        // of an exception.
                        database.insertWithOnConflict("custom_playlists", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                    }

                }

            } else {

                if (playlistCount > 0) {

                    String whereClause = "playlist_type" + " = ? AND " + MediaStore.Audio.Media._ID + " = ?";

                    String[] whereArgs = {playListType, String.valueOf(songId)};

                    // The update sets the same _id and playlist_type it matches on, so for these
                    // types only added_timemillis actually changes.
                    database.update("custom_playlists", contentValues, whereClause, whereArgs);

                } else {

                    database.insertWithOnConflict("custom_playlists", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);

                }

            }

        } catch (SQLException e) {
            Log.e("MjPlayerDataBaseOpenHelper", "SQLEXCEPTION " + e.getMessage());
        } catch (Exception e) {
            Log.e("MjPlayerDataBaseOpenHelper", "EXCEPTION " + e.getMessage());
        } finally {
            // All three cursors are closed here on every path, including the early returns above.
            if (recentCursor != null)
                recentCursor.close();

            if (musicCursor != null)
                musicCursor.close();

            if (existingCursor != null)
                existingCursor.close();
        }
    }

    public Cursor getCustomPlaylists(String playListType) {

        // Uses the same ordering rule as getCustomPlaylistIds but returns whole 13-column rows as
        // a cursor the caller must close.
        StringBuilder orderSb = new StringBuilder();

        if (playListType.equals("popular")) {
            orderSb.append("rating");
            orderSb.append(" DESC");
            orderSb.append(", ");
            orderSb.append("added_timemillis");
            orderSb.append(" DESC");
        } else if (playListType.equals("recentlyplayed")) {
            orderSb.append("added_timemillis");
            orderSb.append(" DESC");
        } else if (playListType.equals("donteverplayed")) {
            orderSb.append(MediaStore.Audio.Media.TITLE);
            orderSb.append(" DESC");
        }

        return database.query("custom_playlists", new String[]{
                MediaStore.Audio.Media._ID, //0
                MediaStore.Audio.Media.TITLE, //1
                MediaStore.Audio.Media.DATA, //2 string Full path
                MediaStore.Audio.Media.ALBUM, //3 string
                MediaStore.Audio.Media.ALBUM_ID, //4 long
                MediaStore.Audio.Media.ARTIST, //5 string
                MediaStore.Audio.Media.ARTIST_ID, //6 long
                MediaStore.Audio.Media.DURATION, //7 string Duration in ms
                MediaStore.Audio.Media.TRACK, //8 string
                MediaStore.Audio.Media.DISPLAY_NAME, //9
                "rating", //10
                "added_timemillis",//11 added time
                "playlist_type" //12

        }, "playlist_type" + " = ? ",
                new String[]{playListType}, null, null, orderSb.toString());
    }

    public Cursor searchCustomPlaylists(String playListType, CharSequence constraint) {

        StringBuilder orderSb = new StringBuilder();

        if (playListType.equals("popular")) {
            orderSb.append("rating");
            orderSb.append(" DESC");
            orderSb.append(", ");
            orderSb.append("added_timemillis");
            orderSb.append(" DESC");
        } else if (playListType.equals("recentlyplayed")) {
            orderSb.append("added_timemillis");
            orderSb.append(" DESC");
        } else if (playListType.equals("donteverplayed")) {
            orderSb.append(MediaStore.Audio.Media.TITLE);
            orderSb.append(" DESC");
        }

        // Matches titles that contain the constraint within one playlist type, so "love" is bound
        // as "%" + escapeSql("love") + "%". The projection and order are the same as in
        // getCustomPlaylists.
        String like = "%" + MusicUtils.escapeSql(constraint.toString()) + "%";

        return database.query("custom_playlists", new String[]{
                MediaStore.Audio.Media._ID, //0
                MediaStore.Audio.Media.TITLE, //1
                MediaStore.Audio.Media.DATA, //2 string Full path
                MediaStore.Audio.Media.ALBUM, //3 string
                MediaStore.Audio.Media.ALBUM_ID, //4 long
                MediaStore.Audio.Media.ARTIST, //5 string
                MediaStore.Audio.Media.ARTIST_ID, //6 long
                MediaStore.Audio.Media.DURATION, //7 string Duration in ms
                MediaStore.Audio.Media.TRACK, //8 string
                MediaStore.Audio.Media.DISPLAY_NAME, //9
                "rating", //10
                "added_timemillis",//11 added time
                "playlist_type" //12

        }, "playlist_type" + " = ? AND " + MediaStore.Audio.Media.TITLE + " like ?",
                new String[]{playListType, like}, null, null, orderSb.toString());
    }

    public long[] searchCustomPlaylistIds(String playListType, CharSequence constraint) {

        StringBuilder orderSb = new StringBuilder();

        if (playListType.equals("popular")) {
            orderSb.append("rating");
            orderSb.append(" DESC");
            orderSb.append(", ");
            orderSb.append("added_timemillis");
            orderSb.append(" DESC");
        } else if (playListType.equals("recentlyplayed")) {
            orderSb.append("added_timemillis");
            orderSb.append(" DESC");
        } else if (playListType.equals("donteverplayed")) {
            orderSb.append(MediaStore.Audio.Media.TITLE);
            orderSb.append(" DESC");
        }



        StringBuilder where = new StringBuilder();
        where.append("playlist_type" + " = ? AND " + MediaStore.Audio.Media.TITLE + " like ?");

        String like = "%" + MusicUtils.escapeSql(constraint.toString()) + "%";


        // Starts as null, not an empty array: with no match or a failed query the caller receives
        // null, unlike with getCustomPlaylistIds.
        long[] ret = null;

        Cursor cursor = null;

        try {

            cursor = database.query("custom_playlists", new String[]{
                            MediaStore.Audio.Media._ID}, //0

                    where.toString(),
                    new String[]{playListType, like}, null, null, orderSb.toString());

            if (cursor != null) {
                int res = cursor.getCount();

                // Only a search that matched at least one row allocates the array, sized to the
                // match count and filled in the chosen order.
                if (res > 0) {
                    ret = new long[res];
                    cursor.moveToFirst();
                    int i = 0;
                    while (true) {
                        ret[i++] = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        if (cursor.isLast()) {

                            break;
                        }
                        cursor.moveToNext();
                    }
                }
            }

        } catch (Exception e) {
            Log.e("MjPlayerDataBaseOpenHelper", "CUSTOM PLAYLIST MERGE ERROR < " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }
}
