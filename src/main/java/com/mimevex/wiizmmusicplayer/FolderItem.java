/*
 * Holds the display name and directory path of one folder that contains music; toString returns
 * the name.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.pm.ApplicationInfo;

import java.io.File;

public class FolderItem {

    @Deprecated
    private final ApplicationInfo appInfo;

    private String name; // 文件夹名字
    private String path; // 文件夹路径
    @Deprecated
    private String label; // 文件夹标签

    private final FolderListLoader loader;
    @Deprecated
    private final File folderFile;

    /**
     * The deprecated app-info and file fields are always null; the name and path are filled in
     * afterwards through the setters.
     */
    public FolderItem(FolderListLoader loader) {
        this.loader = loader;
        this.appInfo = null;
        this.folderFile = null;
    }

    public String getLabel() {
        return label;
    }

    public void setName(String folderName) {
        this.name = folderName;
    }

    public void setPath(String folderPath) {
        this.path = folderPath;
    }

    @Override
    public String toString() {
        return name;
    }
}
