/*
 * Builds the SQL for the genre_images table, which links an _id to album ids with a name. The
 * (_id, album_id) key allows each pair only once.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.provider.BaseColumns;

public final class GenreImagesColumns
    implements BaseColumns
{

    public static final String CREATE_TABLE;

    static 
    {
        CREATE_TABLE = (new StringBuilder("create table ")).append("genre_images").append("(").append("_id").append(" INTEGER , ").append("album_id").append(" INTEGER , ").append("name").append(" TEXT , ").append(" PRIMARY KEY (").append("_id").append(",").append("album_id").append("));").toString();
    }
}
