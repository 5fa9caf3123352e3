/*
 * Builds the folder list for the folder browser on a background thread. queryFolders asks the
 * MediaStore for music rows with a non-empty title, optionally limited to file paths that start
 * with the search filter and sorted by path. It turns each distinct parent directory into one
 * FolderItem. loadFolders then re-sorts those items by name. The loader lifecycle callbacks cache
 * the last result in folders, hand it back on restart, reload when content changed or nothing is
 * cached, and drop it on reset.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class FolderListLoader extends AsyncTaskLoader {
	final ConfigurationHolder configHolder = new ConfigurationHolder();

	List folders;
	private String pathFilter;
	final PackageManager packageManager;
	
	
	/**
	 * query is kept as the path prefix filter; null or empty lists every folder.
	 */
	public FolderListLoader(Context context,FolderListFragment fragment,String query) {
		super(context);		
		packageManager= getContext().getPackageManager();
		pathFilter=query;
	}
	public List loadFolders() {
		List nameList= queryFolders(getContext(), this, pathFilter);
		if(nameList!=null && nameList.size()>0){
			// Re-sorts with the fragment's shared comparator, replacing the path order from the
			// query; a null or empty list is returned as is.
			Collections.sort(nameList, FolderListFragment.nameComparator);
		}
		
		return nameList;
	}

	
	/**
	 * Returns null when the cursor is null or has no rows; otherwise returns one FolderItem per
	 * distinct directory, in first-seen path order.
	 */
	public List queryFolders(Context context,FolderListLoader loader,
			String query) {
		List nameList =null;

		Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		StringBuilder where = new StringBuilder();		
		where.append(MediaStore.Audio.Media.TITLE + " != ''");
		where.append(" AND " + MediaStore.Audio.Media.IS_MUSIC + " = 1");

		// restrict to paths starting with the filter
		if (query != null && !TextUtils.isEmpty(query)) {
			// The filter is escaped, quoted and given a trailing %, so LIKE matches every path
			// that begins with it.
			query = "'" + MusicUtils.escapeSql(query) + "%'";

			where.append(" AND " + MediaStore.Files.FileColumns.DATA + " like "
					+ query);
		}
		String[] cols = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA };

		// Rows come sorted by DATA, the file path.
		Cursor mNormalCursor = context.getContentResolver().query(base, cols,
				where.toString(), null, MediaStore.Audio.Media.DATA);

		if (mNormalCursor == null) {
			Log.e("FolderListFragment",
					"Failed to retrieve music: cursor is null :-(");
			return nameList;
		}
		// An empty result also returns null rather than an empty list, after closing the cursor.
		if (!mNormalCursor.moveToFirst()) {

			Log.e("FolderListFragment",
					"Failed to move cursor to first row (no query results).");
			mNormalCursor.close();
			return nameList;
		}

		int idIdx = mNormalCursor.getColumnIndex(MediaStore.Audio.Media._ID);
		int titleIdx = mNormalCursor
				.getColumnIndex(MediaStore.Audio.Media.TITLE);
		int artistIdx = mNormalCursor
				.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		int albumIdx = mNormalCursor
				.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		int albumIdIdx = mNormalCursor
				.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
		int durationIdx = mNormalCursor
				.getColumnIndex(MediaStore.Audio.Media.DURATION);
		int data = mNormalCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		HashSet listedPaths = new HashSet();
		nameList = new ArrayList();

		// each parent directory not listed yet starts a new folder entry
		do {			
			// The parent directory is the path up to the last slash, so /sdcard/Music/a.mp3 gives
			// /sdcard/Music.
			String folderPath = TextUtils.substring(
					mNormalCursor.getString(data),
					0,
					TextUtils.lastIndexOf(
							mNormalCursor.getString(data), '/'));
			
			// A directory is listed once, even when a subfolder's files sort between its own
			// ("/a/b.mp3", "/a/c/d.mp3", "/a/e.mp3").
			if (listedPaths.add(folderPath)) {
				// The display name is the segment after the final slash, so /sdcard/Music gives
				// Music.
				String folderName = TextUtils.substring(folderPath, TextUtils.lastIndexOf(folderPath, '/') + 1, folderPath.length());
				FolderItem item = new FolderItem(loader);
				item.setName(folderName);
				item.setPath(folderPath);
				nameList.add(item);
			}
			if(!mNormalCursor.moveToNext()){
				break;
			}
		} while (true);
		mNormalCursor.close();
		return nameList;
	}   
	/**
	 * Results are dropped once the loader is reset and cached otherwise. They are forwarded to the
	 * listener only while started, so a stopped loader keeps the list until onStartLoading.
	 */
	public void deliverFolders(List folders  ) {
		if (isReset()) {
			return;
		}
		this.folders = folders;
 		if (isStarted()) {
			super.deliverResult(folders);
		}
	}

	/**
	 * For a canceled load, the cache is cleared whenever a canceled result exists, even if it
	 * differs from the cached list.
	 */
	public void discardFolders(List nameList ) {
		if (nameList != null) {
			folders = null;
		}
	}

	@Override
	public void deliverResult(Object nameList) {
		deliverFolders((List) nameList);
	}

	@Override
	public Object loadInBackground() {
		return loadFolders();
	}

	@Override
	public void onCanceled(Object nameList) {
		discardFolders((List) nameList);
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Any running load is canceled before the cache is dropped.
		onStopLoading();
		if (folders != null) {
			folders = null;
		}
	}


	@Override
	protected void onStartLoading() {
		// A cached list is delivered at once; a new load is forced only when content changed or
		// nothing is cached, as on first start.
		if (folders != null) {
			deliverFolders(folders );
		}
		if (takeContentChanged() || folders == null) {
			forceLoad();
		}
	}


	@Override
	protected void onStopLoading() {

		// Stopping cancels the current load but keeps the cached folders.
		cancelLoad();
	}
}
