/*
 * A schema holder only: CREATE_TABLE is the SQLite statement for the table, and BaseColumns
 * supplies the _id column name.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.provider.BaseColumns;

/**
 * The equalizer preset table: one preset name per _id.
 */
public final class EqualizerColumns
    implements BaseColumns
{

    public static final String CREATE_TABLE = "create table equalizer(_id INTEGER PRIMARY KEY, preset TEXT);";
}
