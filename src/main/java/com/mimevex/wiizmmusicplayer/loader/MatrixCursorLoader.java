/*
 * Builds, off the main thread, a cursor with one row per artist. It queries artists and albums,
 * walks both with CursorJoiner on their join columns, and copies artist fields plus one album id
 * and album art into a MatrixCursor. The loader keeps the last delivered cursor in lastCursor,
 * delivers it again on start, and closes any cursor it replaces. artistQuery and albumQuery must
 * be assigned before a load starts, because loadMergedCursor reads them without a null check.
 */
package com.mimevex.wiizmmusicplayer.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.query.JoinQuery;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * MatrixCursor를 위한 멀티 Loader
 * */
public class MatrixCursorLoader extends AsyncTaskLoader {

    /**
     * Column list for audio track queries, with the row id first.
     */
    static final String[] trackProjection = new String[] {
            BaseColumns._ID, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM_ID,
            MediaStore.Audio.AudioColumns.ARTIST_ID, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.TRACK, MediaStore.Audio.AudioColumns.DISPLAY_NAME
    };
    /**
     * Left side of the join; columns 0 to 3 are read as id, name and two int counts, and a
     * positive limit caps the number of result rows.
     */
    JoinQuery artistQuery;
    /**
     * Right side of the join; column 0 is read as the album id and the projection must contain
     * album_art; its projection and sort order are reused for per-artist album lookups, where
     * column 1 is read as the art.
     */
    JoinQuery albumQuery;
    /**
     * Registered on every result cursor so a change in the underlying data marks the loader's
     * content as changed and triggers a reload.
     */
    Loader.ForceLoadContentObserver observer;
    /**
     * Cursor most recently handed out; the loader owns it and closes it when it is replaced or on
     * reset.
     */
    Cursor lastCursor;

    protected MatrixCursorLoader(Context context) {
        super(context);
        observer = new ForceLoadContentObserver();
    }

    // Artist 커서와 Album 커서를 merge한 Cursor를 리턴한다.
    public Cursor loadMergedCursor() {

        // Rows below are added in exactly this column order: artist id, name, album count, track
        // count, album id, album art.
        MatrixCursor result = new MatrixCursor(new String[] { "_id", "artist", "number_of_albums", "number_of_tracks", "album_id", "album_art" });
        Cursor artistCursor = MusicUtils.query(getContext(), artistQuery.uri, artistQuery.projection, artistQuery.selection, artistQuery.selectionArgs, artistQuery.sortOrder, 0);
        Cursor albumCursor = MusicUtils.query(getContext(), albumQuery.uri, albumQuery.projection, albumQuery.selection, albumQuery.selectionArgs, albumQuery.sortOrder, 0);

        int cnt = 0;
        Cursor subCursor = null;
        // CursorJoiner needs both cursors sorted ascending on their join columns, so each query's
        // sortOrder must match its joinColumns.
        CursorJoiner joiner = new CursorJoiner(artistCursor, artistQuery.joinColumns, albumCursor, albumQuery.joinColumns);
        for (CursorJoiner.Result joinerResult : joiner) {
            // Only a BOTH result leaves both cursors on a row; after LEFT or RIGHT the other one
            // may be past its end.
            if (joinerResult == CursorJoiner.Result.BOTH) {
                Log.i("MatrixCursorLoader", "컬럼정보 cnt: " + cnt + ", " + "컬럼정보 Result Main 0: " + artistCursor.getLong(0)
                                + ", 1: " + artistCursor.getString(1)
                                + ", 2: " + artistCursor.getInt(2)
                                + ", 3: " + artistCursor.getInt(3)
                                + ", 5: " + albumCursor.getLong(0)
                                + ", 6: " + albumCursor.getString(albumCursor.getColumnIndexOrThrow("album_art"))
                );
            }

            // The check runs before a row is added, so with limit 20 the loop stops once 20 rows
            // exist; a limit of 0 or less means no cap.
            if (artistQuery.limit > 0 && result.getCount() == artistQuery.limit) {
                break;
            }

            switch (joinerResult) {
                case BOTH:
                    // Artist id 와 Albume Id가 같은 경우, 1:1 관계를 취한다.
                    result.addRow(new Object[] { artistCursor.getLong(0),
                                    artistCursor.getString(1),
                                    artistCursor.getInt(2),
                                    artistCursor.getInt(3),
                                    albumCursor.getLong(0),
                                    albumCursor.getString(albumCursor.getColumnIndexOrThrow("album_art"))
                    });
                    break;
                // The artist key has no matching row in albumCursor, so that artist's albums are
                // queried separately and only the first one is used; if that query returns null or
                // no rows, the artist is left out of the result.
                case LEFT:
                    // artistId에 다수의 album이 해당하는 경우,
                    // artistCursor에 albumCursor가 연계된다.
                    long albumId;
                    String albumArt;
                    // 리턴 커서에 Album에 대한 정보를 따로 넣어준다.
                    Uri artistAlbumsUri = MediaStore.Audio.Artists.Albums.getContentUri("external", artistCursor.getLong(0));
                    // Closes the previous per-artist cursor first so that at most one of them is
                    // open at a time.
                    if (subCursor != null) {
                        subCursor.close();
                    }
                    subCursor = getContext().getContentResolver().query(artistAlbumsUri, albumQuery.projection, null, null, albumQuery.sortOrder);
                    if (subCursor != null && subCursor.moveToFirst()) {
                        albumId = subCursor.getLong(0);
                        albumArt = subCursor.getString(1);
                        Log.i("MatrixCursorLoader", "subCursor albumId: " + albumId);
                        result.addRow(new Object[] {
                                artistCursor.getLong(0),
                                artistCursor.getString(1),
                                artistCursor.getInt(2),
                                artistCursor.getInt(3),
                                albumId,
                                albumArt
                        });
                    }

                // An album key with no matching artist adds nothing; LEFT also ends here.
                case RIGHT:
                    break;
            }

            // Counts joiner steps and is only used in the log line above.
            cnt++;
        }

        // The source cursors can be closed here because addRow has already copied their values
        // into the MatrixCursor.
        if (subCursor != null) {
            subCursor.close();
        }
        closeCursor(artistCursor);
        closeCursor(albumCursor);
        // 결과 커서에 observer를 등록한다.
        if (result != null) {
            // ensure the cursor window is filled
            int numData = result.getCount();
            registerObserver(result, observer);
        }

        return result;
    }

    /**
     * While the loader is reset, an incoming cursor is closed and dropped. Otherwise it becomes
     * lastCursor and is delivered only while started. The old cursor is closed only if it is a
     * different object, so delivering lastCursor again does not close the cursor being shown.
     */
    public void deliverCursor(Cursor cursor) {
        if(isReset()) {
            // An async query came in while the loader is stopped
            if(cursor != null) {
                cursor.close();
            }
            return;
        }

        Cursor oldCursor = lastCursor;
        lastCursor = cursor;

        if(isStarted()) {
            super.deliverResult(cursor);
        }

        if(oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    void registerObserver(Cursor cursor, ContentObserver observer) {
        cursor.registerContentObserver(this.observer);
    }

    /**
     * Does nothing for null or already closed cursors.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * The loader is raw-typed, so the result arrives as Object and is cast to Cursor.
     */
    @Override
    public void deliverResult(Object data) {

        deliverCursor((Cursor) data);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    @Override
    public Object loadInBackground() {
        return loadMergedCursor();
    }

    @Override
    public void onCanceled(Object data) {
        closeCursor((Cursor) data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();

        if (lastCursor != null && !lastCursor.isClosed()) {
            lastCursor.close();
        }
        lastCursor = null;
    }

    @Override
    protected void onStartLoading() {
        if (lastCursor != null) {
            deliverCursor(lastCursor);
        }
        if (takeContentChanged() || lastCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
}
