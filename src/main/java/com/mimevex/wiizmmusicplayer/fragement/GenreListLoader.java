/*
 * Loads genres in the background as a list of GenreInfoParcelable. queryGenres first copies
 * media-store genres into a MatrixCursor: all of them, or with a filter only genres holding a
 * track whose title contains the filter. It then builds one entry per row, taking the id, name and
 * album id stored in the app database's genre images when present, and otherwise the media-store
 * id and name with album id -1. The last list is cached in genres: deliverResult stores it and
 * forwards it only while started, onStartLoading redelivers it, and onReset cancels the load and
 * drops it.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.MusicApplication;
import com.mimevex.wiizmmusicplayer.MusicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GenreListLoader extends AsyncTaskLoader
{
  /**
   * Title text to search for; null or empty keeps every genre.
   */
  private String filter = null;
  /**
   * Last delivered list, which queryGenres also returns when it finds no genre rows.
   */
  private List genres;

  public GenreListLoader(Context context, String filter)
  {
    super(context);
    this.filter = filter;
  }

  public List queryGenres()
  {
    String[] columns = { "_id", "name" };
	  MatrixCursor genreRows = new MatrixCursor(columns);
		  Cursor cursor = null;
		  String genreName;
		  // Built apart from genres, which only a delivered result sets, so a restart during the load
		  // never sees a part-built list.
		  List result = this.genres;
		  try {
			  String[] projection = { "_id", "name" };

			  Uri  uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
			  cursor = MusicUtils.query(getContext(), uri, projection, null, null, "name");
			  // A missing or empty cursor leaves genreRows empty, so the second phase returns the
			  // cached list.
			  if ((cursor != null) && (cursor.getCount() > 0))
			  {
				  cursor.moveToFirst();
				  if ((this.filter != null) && (!TextUtils.isEmpty(this.filter)))
				  {
					  // keep only genres that contain a track whose title matches the filter
					  while (true)
					  {
						  int genreId = cursor.getInt(cursor.getColumnIndex("_id"));
						  String name = cursor.getString(cursor.getColumnIndex("name"));
						  // For the filter love the selection becomes title like '%love%'; the
						  // text is escaped because it is pasted straight into the SQL.
						  String titlePattern = "'%" + MusicUtils.escapeSql(this.filter) + "%'";
						  Cursor titleCursor = null;
						  try
						  {
							  titleCursor = MusicUtils.query(getContext(), Uri.parse("content://media/external/audio/media/"), new String[]{"_id"}, "title like " + titlePattern, null, "_id");
							  if (titleCursor != null && (titleCursor.getCount() > 0)) {
								  titleCursor.moveToFirst();
								  while (true) {
									  long trackId = titleCursor.getLong(titleCursor.getColumnIndex("_id"));
									  // Sorted because binarySearch needs ascending order; it
									  // returns a negative value when the track is absent, so > -1
									  // means the track is in this genre and the genre is added
									  // once before leaving the loop.
									  long[] genreTracks = MusicUtils.getSongListForGenre(getContext(), genreId);
									  Arrays.sort(genreTracks);
									  if (Arrays.binarySearch(genreTracks, trackId) > -1) {
										  genreRows.addRow(new Object[]{Integer.valueOf(genreId), name});
										  break;
									  }
									  if (titleCursor.isLast())
										  break;
									  titleCursor.moveToNext();
								  }
							  }
						  } catch (Exception e) {
							  e.printStackTrace();
						  } finally {
							  if (titleCursor != null)
								  titleCursor.close();
						  }
						  if (cursor.isLast())
							  break;
						  cursor.moveToNext(); 
					  }
				  }
				  else
				  {
					  //filter is null or empty
					  cursor.moveToFirst();
					  while (true)
					  {
						  int genreId = cursor.getInt(cursor.getColumnIndex("_id"));
						  String name = cursor.getString(cursor.getColumnIndex("name"));
						  genreRows.addRow(new Object[] { Integer.valueOf(genreId), name });
						  if (cursor.isLast())
							  break;
						  cursor.moveToNext();
					  }
				  }
			  }
		  }

	  catch(Exception e){
			  Log.e("GenreGridFragment",
				"장르 리스트 생성 도중 에러 메세지 < "
				+ e.getMessage());
	  	}
	finally
	{
	  if (cursor != null)
		  cursor.close();
  	}		

	
    try
    {
      if ((genreRows != null) && (genreRows.getCount() > 0)) {
				genreRows.moveToFirst();
				// A fresh list replaces the cached one only when at least one genre row exists.
				result = new ArrayList<GenreInfoParcelable>();
				while (true) {
					int genreId = genreRows.getInt(genreRows.getColumnIndexOrThrow("_id"));
					genreName = genreRows.getString(genreRows.getColumnIndexOrThrow("name"));
					cursor = null;
					try {
						// getContext() returns the application context, so this cast needs the
						// app's Application class to be MusicApplication.
						cursor = ((MusicApplication) getContext()).getDatabase().getGenreImages(genreId);
						if ((cursor != null) && (cursor.getCount() > 0)) {
							cursor.moveToFirst();
							// Only the first image row is read; its stored id and name replace the
							// media-store values, and its album id becomes the single album id.
							String storedId = cursor.getInt(cursor.getColumnIndexOrThrow("_id")) + "";
							long albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
							String storedName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
							GenreInfoParcelable genre = new GenreInfoParcelable();
							genre.setGenreId(Integer.parseInt(storedId));
							genre.setGenreName(storedName);
							genre.setAlbumIds(new long[] { albumId });
							result.add(genre);
						} else {
							GenreInfoParcelable genre = new GenreInfoParcelable();
							genre.setGenreId(genreId);
							genre.setGenreName(genreName);
							genre.setAlbumIds(new long[] { -1 });
							result.add(genre);
						}
					} catch (Exception e) {
						Log.e("GenreGridFragment", "장르 데이터 게팅 에러 <"
								+ e.getMessage() + ">");
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					if (!genreRows.isLast())
						genreRows.moveToNext();
					else
						break;
				}
			}
    }
    catch (Exception e)
    {
      Log.e("GenreGridFragment", "장르 리스트 생성 도중 에러 메세지 < " + e.getMessage());
    }
    finally
    {
      if (genreRows != null)
        genreRows.close();
    }
    return result;
  }

  /**
   * Ignored after reset; otherwise the list is cached and passed to the base deliverResult only
   * while started, so a stopped loader keeps it for the next onStartLoading.
   */
  public void setResult(List list)
  {
    if (!isReset())
    {
      this.genres = list;
      if (isStarted())
        super.deliverResult(list);
    }
  }

  /**
   * Drops the cache when the cancelled load produced a list.
   */
  public void clearResult(List list)
  {
    if (list != null)
      this.genres = null;
  }

  /**
   * Routes deliveries through setResult so the cache stays current.
   */
  public void deliverResult(Object data)
  {
    setResult((List)data);
  }

  public Object loadInBackground()
  {
    return queryGenres();
  }

  public void onCanceled(Object data)
  {
    clearResult((List)data);
  }

  /**
   * Cancels any running load after the base reset and forgets the cached list, so the next start
   * queries again.
   */
  protected void onReset()
  {
    super.onReset();
    onStopLoading();
    if (this.genres != null)
      this.genres = null;
  }

  /**
   * A cached list is delivered at once; a new query runs if content changed since the last load or
   * nothing is cached.
   */
  protected void onStartLoading()
  {
    if (this.genres != null)
      setResult(this.genres);
    if ((takeContentChanged()) || (this.genres == null))
      forceLoad();
  }

  protected void onStopLoading()
  {
    cancelLoad();
  }
}
