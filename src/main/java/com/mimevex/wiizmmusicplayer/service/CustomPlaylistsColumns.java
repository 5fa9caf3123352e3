/*
 * Builds the SQL for the custom_playlists table once, when the class loads. Each row keeps track
 * details alongside a rating, an added time and a playlist type.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.provider.BaseColumns;

public final class CustomPlaylistsColumns
    implements BaseColumns
{

    public static final String CREATE_TABLE;

    static 
    {
        // The key is (_id, playlist_type), so one track can sit in several playlist types but only
        // once in each. duration, track and added_timemillis have TEXT affinity, so numbers stored
        // there compare as text.
        CREATE_TABLE = (new StringBuilder("create table ")).append("custom_playlists").append("(").append("_id").append(" INTEGER , ").append("album_id").append(" INTEGER , ").append("artist_id").append(" INTEGER , ").append("title").append(" TEXT , ").append("_data").append(" TEXT , ").append("album").append(" TEXT , ").append("artist").append(" TEXT , ").append("duration").append(" TEXT , ").append("track").append(" TEXT , ").append("_display_name").append(" TEXT , ").append("rating").append(" INTEGER , ").append("added_timemillis").append(" TEXT , ").append("playlist_type").append(" TEXT , ").append(" PRIMARY KEY (").append("_id").append(",").append("playlist_type").append("));").toString();
    }
}
