package com.mimevex.wiizmmusicplayer;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Runs track queries either directly or through AsyncQueryHandler in two passes.
 */
class QueueQueryHandler extends AsyncQueryHandler
{
  final QueueCursorAdapter adapter;
  
  QueueQueryHandler(final QueueCursorAdapter adapter, final ContentResolver resolver)
  {
    super(resolver);
    
    this.adapter = adapter;
  }
  
  /**
   * Start the query; in async mode the results will be passed to the activity.
   * 
   * @param uri - Uri of the content provider to query.
   * @param projection - list of columns to return.
   * @param selection - sql where statement.
   * @param selectionArgs - where clause substitution items.
   * @param sortOrder - How to order the rows, formatted as an SQL
   *  ORDER BY
   * @param async - whether to run the query in the background.
   *  
   * @return a Cursor with the results of the new query, or null in async mode.
   */
  public Cursor query(Uri uri,
                      String[] projection,
                      String selection,
                      String[] selectionArgs,
                      String sortOrder,
                      boolean async)
  {
    if (async)
    {
      // The first pass is limited to 100 rows so the list shows quickly. The unlimited uri and
      // arguments go in the cookie for the second pass.
      Uri limituri = uri.buildUpon().appendQueryParameter("limit", "100").build();
      
      QueryParams qp = new QueryParams(this);
      qp.uri = uri;
      qp.projection = projection;
      qp.selection = selection;
      qp.selectionArgs = selectionArgs;
      qp.sortOrder = sortOrder;
      
      this.startQuery(0, qp, limituri, projection, selection, selectionArgs, sortOrder);
      
      return null;
    }
    else
      return MusicUtils.query(adapter.queueActivity, uri, projection, selection, selectionArgs, sortOrder);
  }
  
  @Override
  protected void onQueryComplete(final int token,
                                 Object cookie,
                                 final Cursor cursor)
  {
    // The cookie is non-null only on the limited first pass, which tells init whether a full
    // result may follow.
    adapter.queueActivity.init(cursor, cookie != null);
    
    // 100 or more rows means the limit may have cut the result, so the full query runs with token
    // 1. Its null cookie keeps it from starting yet another pass.
    if (token == 0 && cookie != null && cursor != null && cursor.getCount() >= 100)
    {
      QueryParams qp = (QueryParams)cookie;
      this.startQuery(1, null, qp.uri, qp.projection, qp.selection, qp.selectionArgs, qp.sortOrder);
    }
  }
}
