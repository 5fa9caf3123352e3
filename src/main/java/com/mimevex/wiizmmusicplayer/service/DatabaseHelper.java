/*
 * Opens the app's SQLite database through SQLiteOpenHelper. When the database file is first
 * created, it builds seven tables from the CREATE_TABLE strings of the column classes.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper
{

    /**
     * The name, factory and version go straight to SQLiteOpenHelper. On first open, the version
     * decides whether onCreate or onUpgrade runs.
     */
    public DatabaseHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory cursorfactory, int version)
    {
        super(context, name, cursorfactory, version);
    }

    /**
     * Runs once per new database file. The statements use plain create table, so each table must
     * not exist yet.
     */
    public void onCreate(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL(MediaColumns.CREATE_TABLE);
        sqlitedatabase.execSQL(ArtistInfoColumns.CREATE_TABLE);
        sqlitedatabase.execSQL(FolderHierarchyColumns.CREATE_TABLE);
        sqlitedatabase.execSQL(EqualizerColumns.CREATE_TABLE);
        sqlitedatabase.execSQL(EqualizerPresetBandColumns.CREATE_TABLE);
        sqlitedatabase.execSQL(GenreImagesColumns.CREATE_TABLE);
        sqlitedatabase.execSQL(CustomPlaylistsColumns.CREATE_TABLE);
    }

    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
    }
}
