/*
 * Binds genre parcels to grid cells for GenreGridFragment. Each cell is inflated once, its views
 * are cached in an ItemHolder kept as the view's tag, and the cell is rebound on reuse with album
 * art, title, the playing marker and listeners. setItems and clear replace the whole list and
 * notify the grid. The fragment supplies the thumbnail size, the image loader, the display options
 * and the playing genre id.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

class GenreGridAdapter extends BaseAdapter {
	final GenreGridFragment fragment;
	
	/**
	 * Never null: it starts empty and is replaced only by clear, with a new list, or by setItems,
	 * with a non-null one.
	 */
	private List items;
	private Context context;
	
	public GenreGridAdapter(GenreGridFragment fragment, final Context context, final FragmentActivity activity, final GenreGridFragment gridFragment) {
		super();
		this.fragment = fragment;
		this.context = context;
		if(this.items == null)
			this.items = new ArrayList();
	}

	/* The loader's list is left as it is; the grid gets a new empty one. */
	public void clear() {
		items = new ArrayList();
		notifyDataSetChanged();
	}
	
	/* Set items for the genre grid.
	 * Null or equal lists are ignored.
	 */
	public void setItems(final List list) {
		// List.equals compares elements in order, so a reload that returns the same genres skips
		// the redraw.
		if (list != null && !this.items.equals(list)) {
			this.items = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * One listener serves every row's menu button; it finds its row through the button's
	 * grandparent tag, so it needs no per-row state.
	 */
	private View.OnClickListener clickListener = new GenreClickListener(this);
		
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ItemHolder holder;
		
        if (view == null) {
            	holder = new ItemHolder(this);
            	view = ContextUtil.getLayoutInflater(context).inflate(R.layout.album_grid_item, null);
            	holder.icon = ((ImageView) view.findViewById(R.id.album_grid_item_imageview));
    		   // The image fills the cell's width and takes fragment.thumbnailSize as its height,
    		   // which onCreateView chooses from the orientation.
    		   holder.icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fragment.thumbnailSize));
    		   holder.icon.setVisibility(View.VISIBLE);
    		   
                holder.title = (TextView) view.findViewById(R.id.album_title);
                holder.playIcon = (ImageView) view.findViewById(R.id.icon);
                holder.contextIcon = (ImageView) view.findViewById(R.id.context_icon);
                // Reuse below and GenreClickListener both find this holder through the tag.
                view.setTag(holder);
        } else {
        	holder = (ItemHolder) view.getTag();
        }
		
		GenreInfoParcelable parcel= (GenreInfoParcelable)items.get(position);
		final long id = parcel.getGenreId();
		final String title = parcel.getGenreName();
	
		final long[] albumIds = parcel.getAlbumIds();
		
		 // Art is keyed by the genre's first album id, so albumIds {12, 40} loads .../albumart/12.
		 // With no albums the -1 URI is requested, and the display options show the default
		 // thumbnail for an empty URI or a failed load.
		 if (albumIds != null && albumIds.length > 0) {
			 fragment.imageLoader.displayImage("content://media/external/audio/albumart/"+ albumIds[0], holder.icon, fragment.displayOptions);
		 }
		 else {
			 fragment.imageLoader.displayImage("content://media/external/audio/albumart/-1", holder.icon, fragment.displayOptions);
		 }
		 holder.title.setText(title);
		 holder.title.setSelected(true);
		 holder.itemId = (int) id;
		 holder.label = title;
		 holder.contextIcon.setOnClickListener(clickListener);
		 
		 // playingGenreId is static, so every instance of the fragment compares against the same
		 // value.
		 if (fragment.playingGenreId == id) {
			 MusicUtils.setPlayingIcon(holder.playIcon);
		 }
		 else {
			 holder.playIcon.setImageResource(R.drawable.ic_av_play_over_video);
		 }
		 holder.playIcon.setOnClickListener(new PlayClickListener(this, holder));
		return view;
	}
}
