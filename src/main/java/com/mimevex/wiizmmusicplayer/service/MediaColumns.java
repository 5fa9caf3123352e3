/*
 * Builds the SQL for the media table. Each row is one track, with album, artist, art, lyric,
 * rating and folder details.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.provider.BaseColumns;

public final class MediaColumns
    implements BaseColumns
{

    public static final String CREATE_TABLE;

    static 
    {
        // _data is the only NOT NULL column. _id is INTEGER PRIMARY KEY, so SQLite uses it as the
        // rowid and assigns one when an insert leaves it null.
        CREATE_TABLE = (new StringBuilder("create table ")).append("media").append("(").append("_id").append(" INTEGER PRIMARY KEY,").append("album_id").append(" INTEGER ,").append("album").append(" TEXT ,").append("_data").append(" TEXT NOT NULL,").append("album_art").append(" TEXT ,").append("artist").append(" TEXT ,").append("artist_art").append(" TEXT ,").append("name").append(" TEXT ,").append("lyric").append(" TEXT ,").append("rating").append(" INTEGER ,").append("folder").append(" TEXT ").append(");").toString();
    }
}
