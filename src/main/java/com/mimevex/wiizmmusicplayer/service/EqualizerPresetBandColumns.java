/*
 * Builds the SQL for the equalizer_presetband table. It stores one progress value per (_id, band)
 * key, and both key columns are NOT NULL.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.provider.BaseColumns;

public final class EqualizerPresetBandColumns
    implements BaseColumns
{

    public static final String CREATE_TABLE;

    static 
    {
        CREATE_TABLE = (new StringBuilder("create table ")).append("equalizer_presetband").append("(").append("_id").append(" INTEGER NOT NULL,").append("band").append(" INTEGER NOT NULL,").append("progress").append(" INTEGER ,").append(" PRIMARY KEY (").append("_id").append(",").append("band").append("));").toString();
    }
}
