package com.mimevex.wiizmmusicplayer.fragement;

/**
* Helper class used for a row in the file browser.
* 
*/
class FolderItem {
    /**
     * name is the last segment of path. For example, path "/sdcard/Music/Rock" has name "Rock".
     */
    private String name;
    String path;
	private final FolderListLoader loader;

    /**
     * Constructor of <code>FolderItem</code>
     */
    public FolderItem(FolderListLoader loader) {
        this.loader = loader;
    }

    /**
     * @return The name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The path
     */
    public String getPath() {
        return this.path;
    }

    /**
     * @param path The path to set
     */
    public void setPath(String path) {
        this.path = path;
    }
    
    @Override
    public String toString() {
               // Only the name is returned, so text built from toString shows the folder name
               // without its path.
               return this.name;
    }
}
