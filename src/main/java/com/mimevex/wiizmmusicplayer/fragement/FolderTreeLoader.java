package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;
import android.util.SparseArray;

import com.mimevex.wiizmmusicplayer.MusicApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one folder level. The query comes from the static fields, which the fragment sets before
 * each restart; a null depth becomes "0", the root.
 */
class FolderTreeLoader extends AsyncTaskLoader {
	public static String folderDepth = null;
	public static String folderName = null;
	public static String folderPath = null;
	
	private List results;
	private String rootPath;
	
	public FolderTreeLoader(Context context, String rootPath) {
		super(context);

		if (folderDepth == null) {
			folderDepth = "0";
		}
		
		this.rootPath = rootPath;
	}

	public List loadFolders() {
		
		Cursor folderCursor = null;
		// Built apart from results, which only a delivered result sets, so a restart during the
		// load never sees a part-built list.
		List list = results;
		
		try {
			
			// Depth "0" queries top-level folders; deeper levels query by depth and folder path.
			if (!folderDepth.equals("0")){
				folderCursor = ((MusicApplication)this.getContext()
						.getApplicationContext()).getDatabase().getFoldersByDepthAndPath(folderDepth, folderPath);
			} else {
				folderCursor = ((MusicApplication)this.getContext()
						.getApplicationContext()).getDatabase().getFoldersByDepth(folderDepth);
			}
			
			
			// On a null or empty cursor the results are not rebuilt, so a fresh loader returns
			// null.
			if (folderCursor != null && folderCursor.getCount() > 0) {
				
				folderCursor.moveToFirst();
				
				list = new ArrayList();

				// Below the root, an up entry (type 2) goes first, pointing at the parent depth.
				// For example, folderDepth "3" gives depth 2 and the name and path from folderStack
				// entry 1. It is only added when the cursor has rows.
				if (!folderDepth.equals("0")) {

					FolderInfoParcelable item = new FolderInfoParcelable();

					item.setType(2);

					int folderDepthInt = Integer.parseInt(folderDepth) - 1;
					item.setDepth(folderDepthInt);

					if (FolderTreeListFragment.folderStack.size() > 1) {
						item.setBackStackName((String) ((SparseArray) FolderTreeListFragment.folderStack
								.get(folderDepthInt - 1)).get(1));
						item.setFullPath((String) ((SparseArray) FolderTreeListFragment.folderStack
								.get(folderDepthInt - 1)).get(2));
					}

					list.add(item);
				}

				boolean hasResult = true;

				while (hasResult) {

					int type = folderCursor.getInt(folderCursor
							.getColumnIndexOrThrow("type"));
					String name = folderCursor.getString(folderCursor
							.getColumnIndexOrThrow("name"));
					String fullPath = folderCursor.getString(folderCursor
							.getColumnIndexOrThrow("full_path"));
					int depth = folderCursor.getInt(folderCursor
							.getColumnIndexOrThrow("depth"));
					int albumId = folderCursor.getInt(folderCursor
							.getColumnIndexOrThrow("album_id"));
					// The _id column is stored as the timestamp; the fragment uses it as the track
					// id.
					long timestamp = folderCursor.getLong(folderCursor
							.getColumnIndexOrThrow("_id"));
					
					FolderInfoParcelable item = new FolderInfoParcelable();

					item.setType(type);
					item.setName(name);
					item.setFullPath(fullPath);
					item.setDepth(depth);
					item.setAlbumId(albumId);
					item.setTimestamp(timestamp);

					list.add(item);

					if (folderCursor.isLast()) {
						hasResult = false;

					} else {
						folderCursor.moveToNext();
					}
				}
			}

		} catch (Exception e) {
			// Errors, including a non-numeric depth, are logged and swallowed; the cursor is still
			// closed in finally.
			Log.e("FolderTreeListFragment", "폴더 구조 데이터 게팅 에러 <"
					+ e.getMessage() + ">");
		} finally {
			if (folderCursor != null) {
				folderCursor.close();
			}
		}

		return list;
	}
	
	/**
	 * Called when there is new data to deliver to the client. The super class will take care of delivering it; the implementation here
	 * just adds a little more logic.
	 */
	public void deliverFolders(List folders) {
		// Results for a reset loader are dropped. While stopped they are only cached.
		if (isReset()) {
			return;
		}
		
		results = folders;
		
		if (isStarted()) {
			super.deliverResult(folders);
		}
	}
	
	/**
	 * Helper function to take care of releasing resources associated with an actively loaded data set.
	 */
	public void clearResults(List list) {
		if (list != null) {
			results = null;
		}
	}
	
	@Override
	public void deliverResult(Object data) {
		deliverFolders((List) data);
	}
	
	@Override
	public Object loadInBackground() {
		return loadFolders();
	}
	
	@Override
	public void onCanceled(Object list){
		clearResults((List) list);
	}
	
	@Override
	protected void onReset() {
		super.onReset();
		
		// Ensure the loader is stopped
		onStopLoading();

		if (results != null) {
			results = null;
		}
	}
	
	@Override
	protected void onStartLoading() {
		// Cached results are redelivered at once. A reload happens only when the content changed
		// or nothing is cached.
		if (results != null) {
			deliverFolders(results);
		}
		
		if (takeContentChanged() || results == null) {
		    forceLoad();
		}
	}
	
	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
}
