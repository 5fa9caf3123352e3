/*
 * Holds one query's uri, projection, selection, arguments and sort order, so QueueQueryHandler can
 * run that query again.
 */
package com.mimevex.wiizmmusicplayer;

import android.net.Uri;

class QueryParams
{
  final QueueQueryHandler owner;
  
  QueryParams(QueueQueryHandler owner)
  { this.owner = owner; }
  
  public Uri uri;
  public String[] projection;
  public String selection;
  public String[] selectionArgs;
  public String sortOrder;
}
