/*
 * Handles a choice in the add-to-playlist popup menu. Entry 3 gathers the song ids for the object
 * the menu was opened on and appends them to the playlist named in the entry's intent. Entry 4
 * opens a nested create-playlist dialog inside the same popup. The type code decides how the
 * stored data is read, so type and data must match: a Long for types 1, 2, 3 and 6, a String for
 * 5, an Integer for 4 and a long array for 7.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import com.mimevex.wiizmmusicplayer.menu.MenuEntry;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.custom.view.MenuItemCallback;

class AddToPlaylistListener implements MenuItemCallback {
    private final Context context;
    private final ContextMenuDialog popup;
    private final PlaylistCreatedCallback callback;
    private final MenuItem menuItem;
    private final View anchor;
    /**
     * Selects the source kind and so decides the cast applied to data in onItemSelected; a
     * mismatched pair throws ClassCastException.
     */
    private final int type;
    private final Object data;

    AddToPlaylistListener(Context context, ContextMenuDialog popup, PlaylistCreatedCallback callback, MenuItem menuItem, View anchor, int type, Object data) {
        this.context = context;
        this.popup = popup;
        this.callback = callback;
        this.menuItem = menuItem;
        this.anchor = anchor;
        this.type = type;
        this.data = data;
    }

    @Override
    public void onItemSelected(PopupWindow popupWindow, View view, int position, MenuEntry menuEntry) {
        switch (menuEntry.getItemId()) {
            case 3:
                long[] songIds = null;
                if (this.type == 2) {
                    songIds = MusicUtils.getSongListForAlbum(this.context, ((Long) this.data).longValue());
                } else if (this.type == 3) {
                    songIds = MusicUtils.getSongListForArtist(this.context, ((Long) this.data).longValue());
                } else if (this.type == 5) {
                    songIds = MusicUtils.getSongListForFolder(this.context, (String) this.data);
                } else if (this.type == 7) {
                    // Type 7 already carries the ids, so the array is passed through as it is.
                    songIds = (long[]) this.data;
                } else if (this.type == 4) {
                    songIds = MusicUtils.getSongListForGenre(this.context, ((Integer) this.data).intValue());
                } else if (this.type == 6) {
                    String listName = null;
                    long playlistId = ((Long) this.data).longValue();
                    // Ids -4, -5 and -6 are built-in lists read by name from the application
                    // database; any other id is looked up as a stored playlist.
                    if (playlistId == -4) {
                        listName = "popular";
                    } else if (playlistId == -5) {
                        listName = "recentlyplayed";
                    } else if (playlistId == -6) {
                        listName = "donteverplayed";
                    }
                    if (playlistId == -4 || playlistId == -5 || playlistId == -6) {
                        songIds = MusicUtils.getPlaylistSongs(((MusicApplication) this.context.getApplicationContext()).getDatabase(), listName);
                    } else {
                        songIds = MusicUtils.getSongsForPlaylist(this.context, playlistId);
                    }
                } else if (this.type == 1) {
                    songIds = new long[]{((Long) this.data).longValue()};
                }
                // The target playlist id travels as the "playlist" extra of the entry's intent,
                // and reads as 0 when the extra is absent.
                long targetPlaylistId = menuEntry.getIntent().getLongExtra("playlist", 0);
                MusicUtils.addToPlaylist(this.context, songIds, targetPlaylistId);
                // The popup closes only after the songs are added; entry 4 leaves it open so the
                // sub-popup can show inside it.
                popupWindow.dismiss();
                return;
            case 4:
                CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog(this.context, this.popup);
                createPlaylistDialog.setCallback(this.callback);
                createPlaylistDialog.setMenuItem(this.menuItem);
                // The dismiss listener passed here only closes the window it is given.
                this.popup.addSubPopup(this.anchor, this.context.getResources().getString(R.string.popup_createplaylist), createPlaylistDialog.createView(), new DismissPopupListener(this), null, null);
                return;
            default:
                return;
        }
    }
}
