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

/**
 * Loads genres off the main thread as GenreInfoParcelable items. The last result is kept in genres
 * so a restart can deliver it without querying again.
 */
class GenreListLoader extends AsyncTaskLoader
{
  private String filter = null;
  private List genres;

  public GenreListLoader(Context context, String filter)
  {
    super(context);
    this.filter = filter;
  }

  /**
   * Works in two passes. The first copies (_id, name) rows into an in-memory cursor, filtered by
   * track title when a filter is set. The second builds parcelables from the app's own genre
   * table. If no rows are found, whatever genres already held is returned, which is null on a
   * first load.
   */
  public List queryGenres()
  {
    String[] arrayOfString1 = { "_id", "name" };
	  MatrixCursor genreRows = new MatrixCursor(arrayOfString1);
		  Cursor localCursor = null;
		  String genreName;
		  // Built apart from genres, which only a delivered result sets, so a restart during the load
		  // never sees a part-built list.
		  List result = this.genres;
		  try {
			  String[] arrayOfString2 = { "_id", "name" };

			  Uri  localUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
			  localCursor = MusicUtils.query(getContext(), localUri, arrayOfString2, null, null, "name");
			  if ((localCursor != null) && (localCursor.getCount() > 0))
			  {
				  localCursor.moveToFirst();
				  if ((this.filter != null) && (!TextUtils.isEmpty(this.filter)))
				  {
					  // keep only genres that contain a track whose title matches the filter
					  while (true)
					  {
						  int genreId = localCursor.getInt(localCursor.getColumnIndex("_id"));
						  String name = localCursor.getString(localCursor.getColumnIndex("name"));
						  // The escaped filter is wrapped in quotes and % wildcards, so it matches
						  // any title that contains it.
						  String titlePattern = "'%" + MusicUtils.escapeSql(this.filter) + "%'";
						  Cursor cursor1 = null;
						  try
						  {
							  // This title query does not depend on the genre, yet it is run again
							  // for every genre row.
							  cursor1 = MusicUtils.query(getContext(), Uri.parse("content://media/external/audio/media/"), new String[]{"_id"}, "title like " + titlePattern, null, "_id");
							  if (cursor1 != null && (cursor1.getCount() > 0)) {
								  cursor1.moveToFirst();
								  while (true) {
									  long trackId = cursor1.getLong(cursor1.getColumnIndex("_id"));
									  long[] genreTracks = MusicUtils.getSongListForGenre(getContext(), genreId);
									  // binarySearch needs a sorted array. A negative result means
									  // the track is not in this genre.
									  Arrays.sort(genreTracks);
									  if (Arrays.binarySearch(genreTracks, trackId) > -1) {
										  // Breaking after the first matching track keeps each
										  // genre to one row.
										  genreRows.addRow(new Object[]{Integer.valueOf(genreId), name});
										  break;
									  }
									  if (cursor1.isLast())
										  break;
									  cursor1.moveToNext();
								  }
							  }
						  } catch (Exception localException2) {
							  // A failure here drops only this genre; the outer loop moves on.
							  localException2.printStackTrace();
						  } finally {
							  if (cursor1 != null)
								  cursor1.close();
						  }
						  // The isLast/moveToNext loop relies on the cursor being non-empty, which
						  // was checked above.
						  if (localCursor.isLast())
							  break;
						  localCursor.moveToNext(); 
					  }
				  }
				  else
				  {
					  //filter is null or empty
					  localCursor.moveToFirst();
					  while (true)
					  {
						  int genreId = localCursor.getInt(localCursor.getColumnIndex("_id"));
						  String name = localCursor.getString(localCursor.getColumnIndex("name"));
						  genreRows.addRow(new Object[] { Integer.valueOf(genreId), name });
						  if (localCursor.isLast())
							  break;
						  localCursor.moveToNext();
					  }
				  }
			  }
		  }

	  catch(Exception localException1){
			  Log.e("GenreGridFragment",
				"장르 리스트 생성 도중 에러 메세지 < "
				+ localException1.getMessage());
	  	}
	finally
	{
	  if (localCursor != null)
		  localCursor.close();
  	}		

	
    try
    {
      if ((genreRows != null) && (genreRows.getCount() > 0)) {
				genreRows.moveToFirst();
				result = new ArrayList<GenreInfoParcelable>();
				while (true) {
					int genreId = genreRows.getInt(genreRows.getColumnIndexOrThrow("_id"));
					genreName = genreRows.getString(genreRows.getColumnIndexOrThrow("name"));
					localCursor = null;
					try {
						// Loader keeps the application context, so this cast holds only while the
						// Application class is MusicApplication.
						localCursor = ((MusicApplication) getContext()).getDatabase().getGenreImages(genreId);
						if ((localCursor != null) && (localCursor.getCount() > 0)) {
							localCursor.moveToFirst();
							String storedId = localCursor.getInt(localCursor.getColumnIndexOrThrow("_id")) + "";
							long albumId = localCursor.getLong(localCursor.getColumnIndexOrThrow("album_id"));
							String storedName = localCursor.getString(localCursor.getColumnIndexOrThrow("name"));
							GenreInfoParcelable localGenreInfoParcelable1 = new GenreInfoParcelable();
							localGenreInfoParcelable1.setGenreId(Integer.parseInt(storedId));
							localGenreInfoParcelable1.setGenreName(storedName);
							localGenreInfoParcelable1.setAlbumIds(new long[] { albumId });
							result.add(localGenreInfoParcelable1);
						} else {
							GenreInfoParcelable localGenreInfoParcelable2 = new GenreInfoParcelable();
							localGenreInfoParcelable2.setGenreId(genreId);
							localGenreInfoParcelable2.setGenreName(genreName);
							// An album id of -1 marks a genre with no stored row in the app
							// database.
							localGenreInfoParcelable2.setAlbumIds(new long[] { -1 });
							result.add(localGenreInfoParcelable2);
						}
					} catch (Exception localException3) {
						// A genre whose lookup throws is left out of the list.
						Log.e("GenreGridFragment", "장르 데이터 게팅 에러 <"
								+ localException3.getMessage() + ">");
					} finally {
						if (localCursor != null) {
							localCursor.close();
						}
					}
					if (!genreRows.isLast())
						genreRows.moveToNext();
					else
						break;
				}
			}
    }
    catch (Exception localException4)
    {
      Log.e("GenreGridFragment", "장르 리스트 생성 도중 에러 메세지 < " + localException4.getMessage());
    }
    finally
    {
      if (genreRows != null)
        genreRows.close();
    }
    return result;
  }

  /**
   * Results that arrive after a reset are dropped. Others are cached, but delivered only while the
   * loader is started.
   */
  public void setResult(List paramList)
  {
    if (!isReset())
    {
      this.genres = paramList;
      if (isStarted())
        super.deliverResult(paramList);
    }
  }

  public void clearResult(List paramList)
  {
    if (paramList != null)
      this.genres = null;
  }

  /**
   * Routed through setResult so the reset and started checks also apply here.
   */
  public void deliverResult(Object paramObject)
  {
    setResult((List)paramObject);
  }

  public Object loadInBackground()
  {
    return queryGenres();
  }

  public void onCanceled(Object paramObject)
  {
    clearResult((List)paramObject);
  }

  /**
   * Cancels any load and drops the cache, so the next start queries again.
   */
  protected void onReset()
  {
    super.onReset();
    onStopLoading();
    if (this.genres != null)
      this.genres = null;
  }

  /**
   * A cached list is delivered at once. A new load runs only when content changed or nothing is
   * cached.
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
