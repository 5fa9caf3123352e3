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

/**
 * Cursor adapter for the artist grid. It also gives fast-scroll sections through a
 * KoreanAlphabetIndexer over the artist column.
 */
class ArtistGridAdapter extends SimpleCursorAdapter implements SectionIndexer
{
    private int albumArtColumn;
    private int albumCountColumn;
    private int albumIdColumn;
    private int artistColumn;
    final ArtistGridFragment fragment;
    private KoreanAlphabetIndexer indexer;
    private int idColumn;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener = new ArtistItemActionListener(this);
    private final Resources resources;
    private int trackCountColumn;

    ArtistGridAdapter(ArtistGridFragment fragment, Context context, FragmentActivity activity, ArtistGridFragment fragment2, int layout, Cursor cursor, String[] from, int[] to, int flags)
    {
        super(context, layout, cursor, from, to, flags);
        this.fragment = fragment;
        this.inflater = ContextUtil.getLayoutInflater(context);
        this.resources = context.getResources();
        bindCursor(cursor);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a cursor lacks any of these six
     * columns. A null cursor leaves the indexes and indexer unchanged.
     */
    final void bindCursor(Cursor paramCursor)
    {
        if (paramCursor != null)
        {
            this.idColumn = paramCursor.getColumnIndexOrThrow("_id");
            this.artistColumn = paramCursor.getColumnIndexOrThrow("artist");
            this.albumCountColumn = paramCursor.getColumnIndexOrThrow("number_of_albums");
            this.trackCountColumn = paramCursor.getColumnIndexOrThrow("number_of_tracks");
            this.albumIdColumn = paramCursor.getColumnIndexOrThrow("album_id");
            this.albumArtColumn = paramCursor.getColumnIndexOrThrow("album_art");

            // The existing indexer is pointed at the new cursor instead of being rebuilt.
            if (this.indexer != null) {
                this.indexer.setCursor(paramCursor);
                return;
            }
            this.indexer = new KoreanAlphabetIndexer(paramCursor, this.artistColumn, this.resources.getString(R.string.fast_scroll_alphabet));
        }
    }

    public void bindView(View paramView, Context paramContext, Cursor paramCursor) {
        GridItemHolder localGridItemHolder = (GridItemHolder) paramView.getTag();
        long artistId = paramCursor.getLong(this.idColumn);
        String artistName = paramCursor.getString(this.artistColumn);

        long albumId = paramCursor.getLong(this.albumIdColumn);
        String albumArt = paramCursor.getString(this.albumArtColumn);

        localGridItemHolder.id = artistId;
        localGridItemHolder.name = artistName;

        this.fragment.mImgFetcher.displayImage("content://media/external/audio/albumart/" + albumId, localGridItemHolder.albumArt, this.fragment.mOptions);

        localGridItemHolder.title.setText(artistName);
        // Selecting the title is what lets a marquee-ellipsized TextView scroll.
        localGridItemHolder.title.setSelected(true);
        localGridItemHolder.contextIcon.setOnClickListener(this.itemClickListener);

        // The cell's id is the artist's, so it is compared with the playing track's artist.
        long playingArtistId = -1L;
        try {
            if (MusicUtils.playbackService != null)
                playingArtistId = MusicUtils.playbackService.getArtistId();
        } catch (RemoteException localRemoteException) {
        }
        if (playingArtistId == artistId)
            MusicUtils.setPlayingIcon(localGridItemHolder.playIcon);
        else
            localGridItemHolder.playIcon.setImageResource(R.drawable.ic_av_play_over_video);
        // The listener reads holder.id when tapped, so it sees whichever row this recycled view
        // was last bound to.
        localGridItemHolder.playIcon.setOnClickListener(new ArtistPlayClickListener(this,localGridItemHolder));
    }

    public int getPositionForSection(int paramInt) {
        if (this.indexer != null)
            return this.indexer.getPositionForSection(paramInt);

        // Before any cursor is bound, every section maps to position 0.
        return 0;
    }

    public int getSectionForPosition(int paramInt)
    {
        if (this.indexer != null) {
            return this.indexer.getSectionForPosition(paramInt);
        }
        return 0;
    }

    public Object[] getSections()
    {
        if (this.indexer != null) {
            return this.indexer.getSections();
        }

        // The single blank section gives fast scroll something to show before the first cursor
        // arrives.
        return new String[] {" "};
    }

    public View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup)
    {
        // With a null parent, the root's XML layout params are dropped, so the art's size is set
        // in code below.
        View localView = this.inflater.inflate(R.layout.album_grid_item, null);
        GridItemHolder localGridItemHolder = new GridItemHolder(this);
        localGridItemHolder.albumArt = ((ImageView)localView.findViewById(R.id.album_grid_item_imageview));
        // The art fills the cell's width and its height is the thumbnail size.
        localGridItemHolder.albumArt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.fragment.mThumbnailSize));
        localGridItemHolder.title = ((TextView)localView.findViewById(R.id.album_title));
        localGridItemHolder.playIcon = ((ImageView)localView.findViewById(R.id.icon));
        localGridItemHolder.contextIcon = ((ImageView)localView.findViewById(R.id.context_icon));
        localView.setTag(localGridItemHolder);

        return localView;
    }

    public Cursor runQueryOnBackgroundThread(CharSequence paramCharSequence)
    {
        return super.runQueryOnBackgroundThread(paramCharSequence);
    }
}
