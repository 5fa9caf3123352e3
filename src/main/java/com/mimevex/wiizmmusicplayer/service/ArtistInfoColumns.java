/*
 * Holds the SQL that creates the artistInfo table: an integer _id key, then album id, artist name,
 * album and track counts, and album art text.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.provider.BaseColumns;

public final class ArtistInfoColumns
    implements BaseColumns
{

    public static final String CREATE_TABLE = (new StringBuilder("create table ")).append("artistInfo").append("(").append("_id").append(" INTEGER PRIMARY KEY,").append("album_id").append(" INTEGER ,").append("artist").append(" TEXT ,").append("number_of_albums").append(" INTEGER ,").append("number_of_tracks").append(" INTEGER ,").append("album_art").append(" TEXT ").append(");").toString();
}
