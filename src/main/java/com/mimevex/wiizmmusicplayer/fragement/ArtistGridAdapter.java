/*
 * Binds artist cursor rows to grid cells and exposes a Korean-alphabet section index for fast
 * scrolling. Each cell holds album art, a title, a play icon and a context icon. bindCursor must
 * run with each new cursor before it is swapped in, because it caches the column positions that
 * bindView reads and points the indexer at the new rows. newView builds each cell and its holder.
 * bindView refills the holder and marks the cell whose artist is playing.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.KoreanAlphabetIndexer;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

class ArtistGridAdapter extends SimpleCursorAdapter implements SectionIndexer
{
    private int albumArtColumn;
    private int albumCountColumn;
    private int albumIdColumn;
    private int artistColumn;
    /**
     * The owning fragment; every cell uses its image loader, display options and thumbnail size.
     */
    final ArtistGridFragment fragment;
    private KoreanAlphabetIndexer indexer;
    private int idColumn;
    private LayoutInflater inflater;
    /**
     * One listener is shared by all cells. It finds the clicked cell through the view hierarchy,
     * not through per-cell state.
     */
    private View.OnClickListener itemClickListener = new ArtistItemActionListener(this);
    private final Resources resources;
    private int trackCountColumn;

    ArtistGridAdapter(ArtistGridFragment fragment, Context context, FragmentActivity activity, ArtistGridFragment fragment2, int layout, Cursor cursor, String[] from, int[] to, int flags)
    {
        super(context, layout, cursor, from, to, flags);
        this.fragment = fragment;
        this.inflater = ContextUtil.getLayoutInflater(context);
        this.resources = context.getResources();
        // The fragment passes a null cursor here, so columns stay at zero and no indexer exists
        // until the first loaded cursor arrives.
        bindCursor(cursor);
    }

    final void bindCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            // getColumnIndexOrThrow fails here, rather than later in bindView, if the query lacks
            // any of these columns.
            this.idColumn = cursor.getColumnIndexOrThrow("_id");
            this.artistColumn = cursor.getColumnIndexOrThrow("artist");
            this.albumCountColumn = cursor.getColumnIndexOrThrow("number_of_albums");
            this.trackCountColumn = cursor.getColumnIndexOrThrow("number_of_tracks");
            this.albumIdColumn = cursor.getColumnIndexOrThrow("album_id");
            this.albumArtColumn = cursor.getColumnIndexOrThrow("album_art");

            // The indexer is built once, from the first non-null cursor, with that cursor's artist
            // column; later cursors only repoint it.
            if (this.indexer != null) {
                this.indexer.setCursor(cursor);
                return;
            }
            this.indexer = new KoreanAlphabetIndexer(cursor, this.artistColumn, this.resources.getString(R.string.fast_scroll_alphabet));
        }
    }

    public void bindView(View view, Context context, Cursor cursor) {
        GridItemHolder holder = (GridItemHolder) view.getTag();
        long artistId = cursor.getLong(this.idColumn);
        String artistName = cursor.getString(this.artistColumn);

        long albumId = cursor.getLong(this.albumIdColumn);
        String albumArt = cursor.getString(this.albumArtColumn);

        holder.id = artistId;
        holder.name = artistName;

        // Art is requested by album id from the media store's album art URI. For example, album 42
        // gives .../albumart/42.
        this.fragment.mImgFetcher.displayImage("content://media/external/audio/albumart/" + albumId, holder.albumArt, this.fragment.mOptions);

        holder.title.setText(artistName);
        holder.title.setSelected(true);
        holder.contextIcon.setOnClickListener(this.itemClickListener);

        // The cell's id is the artist's, so it is compared with the playing track's artist.
        long playingArtistId = -1L;
        // With no service bound, or on a RemoteException, playingArtistId stays -1 and the cell
        // gets the plain play icon unless its artist id is also -1.
        try {
            if (MusicUtils.playbackService != null)
                playingArtistId = MusicUtils.playbackService.getArtistId();
        } catch (RemoteException e) {
        }
        if (playingArtistId == artistId)
            MusicUtils.setPlayingIcon(holder.playIcon);
        else
            holder.playIcon.setImageResource(R.drawable.ic_av_play_over_video);
        // A new listener is made on each bind so it holds this holder, since recycled cells get
        // new rows.
        holder.playIcon.setOnClickListener(new ArtistPlayClickListener(this,holder));
    }

    /**
     * Without an indexer, every section maps to position 0 and every position to section 0.
     */
    public int getPositionForSection(int section) {
        if (this.indexer != null)
            return this.indexer.getPositionForSection(section);

        return 0;
    }

    public int getSectionForPosition(int position)
    {
        if (this.indexer != null) {
            return this.indexer.getSectionForPosition(position);
        }
        return 0;
    }

    public Object[] getSections()
    {
        if (this.indexer != null) {
            return this.indexer.getSections();
        }

        // Before any cursor has arrived, a single blank section is reported.
        return new String[] {" "};
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View view = this.inflater.inflate(R.layout.album_grid_item, null);
        GridItemHolder holder = new GridItemHolder(this);
        holder.albumArt = ((ImageView)view.findViewById(R.id.album_grid_item_imageview));
        // The art fills the cell's width and its height is the thumbnail size.
        holder.albumArt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.fragment.mThumbnailSize));
        holder.title = ((TextView)view.findViewById(R.id.album_title));
        holder.playIcon = ((ImageView)view.findViewById(R.id.icon));
        holder.contextIcon = ((ImageView)view.findViewById(R.id.context_icon));
        // bindView and ArtistItemActionListener read the holder back from this tag.
        view.setTag(holder);

        return view;
    }

    public Cursor runQueryOnBackgroundThread(CharSequence constraint)
    {
        return super.runQueryOnBackgroundThread(constraint);
    }
}
