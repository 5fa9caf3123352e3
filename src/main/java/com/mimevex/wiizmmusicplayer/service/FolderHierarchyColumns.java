package com.mimevex.wiizmmusicplayer.service;

import android.provider.BaseColumns;

public final class FolderHierarchyColumns
    implements BaseColumns
{

    public static final String CREATE_TABLE;

    static 
    {
        // The key is (full_path, depth, type), not _id: each folder and file has one row, whatever
        // names other folders share, and an ancestor folder inserted again shares its row.
        CREATE_TABLE = (new StringBuilder("create table ")).append("folder_hierarchy").append("(").append("type").append(" INTEGER , ").append("name").append(" TEXT , ").append("full_path").append(" TEXT , ").append("depth").append(" INTEGER , ").append("album_id").append(" INTEGER , ").append("_id").append(" INTEGER , ").append(" PRIMARY KEY (").append("full_path").append(",").append("depth").append(",").append("type").append("));").toString();
    }
}
