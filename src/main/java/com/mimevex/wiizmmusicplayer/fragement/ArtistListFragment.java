/*
 * Shows artist rows in a list fed by cursor loader 1, whose query carries the current search text,
 * and opens the album grid for an artist when a row is tapped. Loader results reach the adapter
 * through onLoadFinished and onCursorLoaded, which swap the cursor in and reveal the list;
 * onLoaderReset drops the cursor again. While resumed, a broadcast receiver listens for the
 * player's metadata, queue and play-state actions, and onMessage handles messages 1 and 2 by
 * redrawing the list. The shared context-menu dialog sends item selections to onItemClicked, which
 * plays, queues, shuffles, adds to a playlist, deletes or searches the songs of the artist in
 * artistId and artistName.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.mimevex.wiizmmusicplayer.HandlerAttachable;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PlaylistCreatedCallback;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.menu.MenuActionListener;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.support.MessageCallback;
import com.mimevex.wiizmmusicplayer.support.WeakMessageHandler;

public class ArtistListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks, MenuActionListener, MessageCallback, PlaylistCreatedCallback, HandlerAttachable {

    // Adapter for the artist list (a cursor adapter)
    ArtistCursorAdapter adapter;
    boolean allArtists;
    /**
     * Row id of the artist the context menu acts on, as a decimal string; each menu action parses
     * it with Long.parseLong, which throws if it is null or not a number.
     */
    String artistId;
    String artistName;
    ContextMenuDialog contextDialog;
    /**
     * Created in onCreate with this fragment as its callback; onPause removes pending messages 1
     * and 2 from it.
     */
    WeakMessageHandler handler;
    private boolean loaded = false;
    // current search filter passed to the loader
    String searchQuery = "";
    /**
     * Audio id last seen by onMessage; starting at -1 means the first id other than -1 from
     * MusicUtils forces a redraw.
     */
    private long lastMediaId = -1;
    /**
     * Registered in onResume and unregistered in onPause, so the two calls must stay paired.
     */
    private BroadcastReceiver playbackReceiver = new ArtistListPlaybackReceiver(this);

    @Override
    public void attachHandler(Handler h) {
        // Messages 17 and 18 bracket the rescan call; restarting loader 1 afterwards makes
        // onCreateLoader build a fresh ArtistCursorLoader.
        h.sendEmptyMessage(17);
        MediaScanService.rescanMediaLibrary(getActivity());
        h.sendEmptyMessage(18);
        // restart loader to reload data
        getLoaderManager().restartLoader(1, getArguments(), this);
    }


    @Override
    @SuppressWarnings("incomplete-switch")
    public void onMessage(Message msg) {
        switch (msg.what) {
            // Update playback state
            case 1:
                // Redraws only when the current audio id differs from the last one seen, e.g.
                // going from 5 to 9 invalidates once and later messages while 9 is playing do
                // nothing.
                long newId = MusicUtils.getCurrentAudioId();
                if (lastMediaId != newId) {
                    // if it changed, notify
                    lastMediaId = newId;
                    getListView().invalidateViews();
                }
                break;
            case 2:
                try {
                    // getListView throws IllegalStateException when the content view does not
                    // exist yet, so the failure is logged instead of crashing.
                    getListView().invalidateViews();
                } catch (IllegalStateException ex) {
                    Log.e("ArtistListFragment", "ContentView is not yet IllegalStateException " + ex.getMessage());
                }
                break;
        }
    }

    void onCursorLoaded(Loader loader, Cursor c) {
        // Skips rebinding when the loader delivers the cursor the adapter already holds; a new
        // cursor has its columns bound before it is swapped in.
        if (!c.equals(adapter.getCursor())) {
            adapter.bindCursorColumns(c);
            adapter.swapCursor(c);
        }
        // Animates the list in only when the fragment is resumed; during creation it appears
        // without animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onMenuPrepared(Menu menu) {
        // Shows all six actions that onItemClicked handles.
        menu.findItem(R.id.contextmenu_play_selection).setVisible(true);
        menu.findItem(R.id.contextmenu_queue).setVisible(true);
        menu.findItem(R.id.contextmenu_shuffle).setVisible(true);
        menu.findItem(R.id.menu_add_playlist).setVisible(true);
        menu.findItem(R.id.menu_delete_item).setVisible(true);
        menu.findItem(R.id.contextmenu_search).setVisible(true);
    }

    /**
     * Refreshes the current fragment, then runs the same menu item through onItemClicked again.
     */
    @Override
    public void onPlaylistCreated(MenuItem item) {
        ((MainLibraryActivity) getActivity()).refreshCurrentFragment();
        onItemClicked(item);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onItemClicked(MenuItem menuItem) {
        // Play, queue, shuffle and search dismiss the shared dialog here; the playlist and delete
        // actions hand the dialog, this callback and the item to MusicUtils along with the
        // constant 3 and the artist id.
        switch (menuItem.getItemId()) {
            case R.id.contextmenu_play_selection:
                long[] playIds = MusicUtils.getSongListForArtist(getActivity(), Long.parseLong(artistId));
                MusicUtils.playAll(getActivity(), playIds, 0);
                contextDialog.dismiss();
                break;

            case R.id.contextmenu_queue: {
                long[] queueIds = MusicUtils.getSongListForArtist(getActivity(), Long.parseLong(artistId));
                MusicUtils.addToQueue(getActivity(), queueIds);
                contextDialog.dismiss();
                break;
            }
            case R.id.contextmenu_shuffle:
                long[] shuffleIds = MusicUtils.getSongListForArtist(getActivity(), Long.parseLong(artistId));
                // Starts from index -1 with both flags set, unlike the plain play action, which
                // starts from index 0.
                MusicUtils.playAll(getActivity(), shuffleIds, -1, true, true);
                contextDialog.dismiss();
                break;

            case R.id.menu_add_playlist:
                MusicUtils.addToPlaylist(getActivity(), getView(), contextDialog, this, menuItem, 3, Long.valueOf(Long.parseLong(artistId)));
                break;
            case R.id.menu_delete_item: {
                MusicUtils.deleteItems(getActivity(), getView(), contextDialog, this, menuItem, 3, Long.valueOf(Long.parseLong(artistId)), artistName);
                break;
            }
            case R.id.contextmenu_search:
                searchMedia();
                contextDialog.dismiss();
                break;
        }
    }

    void searchMedia() {
        Intent mediaSearchIntent = new Intent();
        mediaSearchIntent.setAction(MediaStore.INTENT_ACTION_MEDIA_SEARCH);
        String query = "";
        String finalQuery = "";
        // The artist name goes into the query and the artist extra only when allArtists is false;
        // otherwise the search carries just the artist focus type.
        if (!allArtists) {
            finalQuery = query + " " + artistName;
            mediaSearchIntent.putExtra(MediaStore.EXTRA_MEDIA_ARTIST, artistName);
        }
        mediaSearchIntent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE);
        // The chooser title is the mediasearch string formatted with the same query text.
        String title = getString(R.string.mediasearch, finalQuery);

        mediaSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mediaSearchIntent.putExtra(SearchManager.QUERY, finalQuery);
        startActivity(Intent.createChooser(mediaSearchIntent, title));
    }

    @Override
    public void onActivityCreated(Bundle inState) {
        super.onActivityCreated(inState);
        Bundle args = getArguments();
        if (inState != null) {
            MusicUtils.logBundle("ArtistListFragment",
                    "onActivityCreated() bundle_log, onActivityCreated() savedInstanceState: ", inState);
        }
        if (args != null) {
            MusicUtils.logBundle("ArtistListFragment",
                    "onActivityCreated() bundle_log, onActivityCreated() argBundle: ", args);
        }

        setEmptyText(getResources().getString(R.string.no_data));
        setHasOptionsMenu(true);
        // The adapter is created once with no cursor and kept across view re-creation; it shows
        // data only after the loader delivers a cursor.
        if (adapter == null) {

            adapter = new ArtistCursorAdapter(ArtistListFragment.this, getActivity()
                    .getApplicationContext(), getActivity(), ArtistListFragment.this,
                    R.layout.list_item_common_icon_text_2, null, new String[]{},
                    new int[]{}, 0);

            setListAdapter(adapter);
        } else {
            setListAdapter(adapter);
        }

        // Prepare the loader. Either restart an existing one that was reset,
        // or start a new one.
        Loader loader = getLoaderManager().getLoader(1);
        // restartLoader discards a loader that was reset, while initLoader reuses an existing
        // active loader and its last result.
        if (loader != null && loader.isReset()) {
            getLoaderManager().restartLoader(1, getArguments(), this);
        } else {
            // create the loader
            getLoaderManager().initLoader(1, getArguments(), this);
        }
        // Keeps the list hidden until onCursorLoaded calls setListShown(true).
        setListShown(false);

        ListView lv = getListView();
        lv.setFastScrollEnabled(true);
        lv.setScrollingCacheEnabled(false);
        // The context-menu dialog is a single instance shared through MainLibraryActivity.
        contextDialog = MainLibraryActivity.getContextMenuHelper();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the selected artist id under the key "artist".
            artistId = savedInstanceState.getString("artist");
        }
        handler = new WeakMessageHandler(this);
    }

    // called by the LoaderManager when it needs a new loader
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Each new loader captures the search text at creation time, so a change to searchQuery
        // takes effect only when loader 1 is restarted.
        return new ArtistCursorLoader(getActivity(), searchQuery);
    }

    @Override
    public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {

        com.actionbarsherlock.view.MenuItem viewTypeItem = menu
                .findItem(R.id.menu_view_type_list_or_grid);
        if (viewTypeItem != null) {
            viewTypeItem.setVisible(true);
            viewTypeItem.setTitle(getResources().getString(R.string.menu_view_type_grid));
            viewTypeItem.setIcon(R.drawable.ic_collections_view_as_grid);
        }

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setOnQueryTextListener(new ArtistListSearchQueryListener(this, menu, searchView));

        // Each menu creation clears the filter and the search view's text and hint, without
        // submitting a query.
        searchQuery = "";
        searchView.setQueryHint(searchQuery);
        searchView.setQuery(searchQuery, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // changing divider of the list via code
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setDivider(getResources().getDrawable(R.drawable.divider_horizontal_alpha));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView lView, View view, int position, long id) {

        Bundle bundle = new Bundle();
        // The adapter row id becomes the "artist" argument for the album grid.
        bundle.putString("artist", String.valueOf(id));

        ((MainLibraryActivity) getActivity()).openArtistAlbumGrid(bundle,
                "ArtistSelectAlbumGridFragment");

        // Switches to single-choice mode so only the tapped row stays checked after navigation.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        getListView().setItemChecked(position, true);
    }

    @Override
    public void onLoadFinished(Loader objectLoader, Object objectData) {

        @SuppressWarnings("unchecked")
        Loader<Cursor> loader = (Loader<Cursor>) objectLoader;
        // Loader 1 delivers a Cursor, so both raw types are cast before delegating.
        Cursor data = (Cursor) objectData;

        onCursorLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed. We need to make sure we are no
        // longer using it.

        adapter.swapCursor(null);
    }

    @Override
    public void onPause() {
        // Removing queued messages 1 and 2 keeps onMessage from touching the list after the
        // fragment is paused.
        getActivity().unregisterReceiver(playbackReceiver);
        handler.removeMessages(1);
        handler.removeMessages(2);
        super.onPause();
    }

    @Override
    public void onResume() {
        IntentFilter f = new IntentFilter();
        f.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
        f.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
        f.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");

        // Listens for the player's metadata, queue and play-state broadcasts only while the
        // fragment is resumed.
        getActivity().registerReceiver(playbackReceiver, new IntentFilter(f));
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Logs the outgoing bundle before the superclass saves its state.
        MusicUtils.logBundle("ArtistListFragment", "onSaveInstanceState()", savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
