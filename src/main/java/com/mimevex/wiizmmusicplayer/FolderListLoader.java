/*
 * Loads the list of folders that contain music, built from the MediaStore audio table, on a
 * background thread. loadInBackground queries the external audio rows, keeps each file's parent
 * directory once and wraps it in a FolderItem; the untyped loader callbacks forward to typed
 * helpers. The last result is cached in folders and redelivered on start. A reload is forced when
 * content changed, nothing is cached, or configTracker reports a configuration change.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FolderListLoader extends AsyncTaskLoader {
    /**
     * Must be assigned before onStartLoading, which calls it on every start.
     */
    DensityChangeTracker configTracker;
    /**
     * Last delivered result, reused on restart and cleared on reset.
     */
    List folders;
    /**
     * Unregistered and cleared in onReset when set.
     */
    com.mimevex.wiizmmusicplayer.fragement.FolderListFragment.PackageIntentReceiver packageReceiver;


    public List loadFolders() {
        return queryFolders(getContext(), this);
    }

    /**
     * Returns null when the query fails or finds no rows; otherwise one FolderItem per distinct
     * directory, in the order its first file appears when sorted by path.
     */
    public List queryFolders(Context context, FolderListLoader folderListLoader) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        final String[] projection = new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA };
        // Rows need a non-empty title and IS_MUSIC = 1, ordered by DATA, the file path.
        String whereClause = MediaStore.Audio.Media.TITLE + " != ''" + " AND " + MediaStore.Audio.Media.IS_MUSIC + " = 1";
        Cursor cursor = context.getContentResolver().query(uri, projection, whereClause, null, MediaStore.Audio.Media.DATA);

        if (cursor == null) {
            Log.e("FolderListFragment", "Failed to retrieve music: cursor is null :-(");
        } else if (cursor.moveToFirst()) {
            Set dirPaths = new HashSet();
            List arrayList = new ArrayList();

            final int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            final int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            final int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            final int albumIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            final int albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            final int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            final int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

            // A new item is added for each parent directory not seen yet: a subfolder's files may
            // sort between the files of its parent.
            do {
                // The directory is the path up to its last slash, and the name is what follows the
                // slash before it: /storage/Music/Rock/a.mp3 gives /storage/Music/Rock, named
                // Rock.
                String dirPath = TextUtils.substring(cursor.getString(dataIndex), 0,
                        TextUtils.lastIndexOf(cursor.getString(dataIndex), '/'));
                // Set.add returns false for a directory already seen, so each folder is added
                // once.
                if (dirPaths.add(dirPath)) {
                    final String dirName = TextUtils.substring(dirPath, TextUtils.lastIndexOf(dirPath, '/') + 1, dirPath.length());
                    FolderItem folderItem = new FolderItem(folderListLoader);
                    folderItem.setName(dirName);
                    folderItem.setPath(dirPath);
                    arrayList.add(folderItem);
                }
            } while (cursor.moveToNext());
            // The cursor is closed on both paths that opened rows; the null-cursor path has
            // nothing to close.
            cursor.close();
            return arrayList;
        } else {
            Log.e("FolderListFragment", "Failed to move cursor to first row (no query results).");
            cursor.close();
        }
        return null;
    }

    /**
     * Caches the list and hands it on only while the loader is started; a list that arrives after
     * a reset goes through onReleaseResources first.
     */
    public void deliverFolders(List list) {
        if (isReset() && list != null) {
            onReleaseResources(list);
        }
        folders = list;
        if (isStarted()) {
            super.deliverResult(list);
        }
        if (list != null) {
            // onReleaseResources does nothing in this class, so releasing after delivery leaves
            // the delivered list usable.
            onReleaseResources(list);
        }
    }

    /**
     * Receives the result of a cancelled load, which may be null; onReleaseResources does nothing
     * with it here.
     */
    public void onLoadCanceled(List list) {
        super.onCanceled(list);
        onReleaseResources(list);
    }

    protected void onReleaseResources(List list) {
    }

    @Override
    public void deliverResult(Object obj) {
        deliverFolders((List)obj);
    }

    @Override
    public Object loadInBackground() {
        return loadFolders();
    }

    @Override
    public void onCanceled(Object obj) {
        onLoadCanceled((List)obj);
    }

    @Override
    protected void onReset() {
        // Stops any running load, then drops the cache so the next start forces a fresh query.
        super.onReset();
        onStopLoading();
        if (folders != null) {
            onReleaseResources(folders);
            folders = null;
        }
        if (this.packageReceiver != null) {
            getContext().unregisterReceiver(this.packageReceiver);
            this.packageReceiver = null;
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached list is delivered at once, so the view has data while a reload runs.
        if (folders != null) {
            deliverFolders(folders);
        }
        // The tracker is checked on every start; a change in density, locale, UI mode or screen
        // layout forces a new query even when a list is cached.
        boolean checkConfigChanged = configTracker.checkConfigChanged(getContext().getResources());
        if (takeContentChanged() || folders == null || checkConfigChanged) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Cancels an in-flight load; the cached list is kept.
        cancelLoad();
    }

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected FolderListLoader(Context context) {
        super(context);
    }


}
