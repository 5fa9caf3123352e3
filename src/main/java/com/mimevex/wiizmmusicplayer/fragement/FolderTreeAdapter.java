/*
 * Shows a list of FolderInfoParcelable entries as rows with an icon, a title and a context icon,
 * choosing the icon by entry type: 2 gets the undo icon, 0 the collection icon and 1 its album
 * art. The field items is the list that getCount, getItem, getView and getPlaybackArguments all
 * read. setItems and clear replace it, and FolderFilter receives the adapter together with lock
 * and originalItems. getPlaybackArguments turns the type 1 entries into the id array and start
 * index that playback uses. The constructor reads theme and display values through the fragment's
 * activity, so it needs an attached fragment.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Backs the folder list with FolderInfoParcelable rows. FolderFilter snapshots the list into
 * originalItems on its first run and filters that snapshot from then on.
 */
class FolderTreeAdapter extends BaseAdapter implements Filterable {

	private Context context;
	private FolderViewHolder holder;
	/**
	 * Raw list whose elements are cast to FolderInfoParcelable when read. The adapter's own
	 * methods never set it to null, because the constructor starts it empty, setItems ignores null
	 * and clear swaps in a new list.
	 */
	List items;
	/**
	 * Final, so every block that synchronizes on it uses the same monitor for the adapter's
	 * lifetime.
	 */
	final Object lock = new Object();
	ArrayList originalItems;
	private FolderFilter filter;
    final FolderTreeListFragment fragment;
    final int itemSize;
    private int listItemHeight;

    /**
     * Clear items. The loader's list is left as it is; the list gets a new empty one.
     */
    public void clear() {
            items = new ArrayList();
            notifyDataSetChanged();
    }

	public void attachFragment(final FragmentActivity activity,
                               final FolderTreeListFragment fragment) {
	}
	
	/**
	 * A null list keeps the current items but still notifies the view.
	 */
	public void setItems(final List items) {
		if (items != null) {
			this.items = items;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Collects the getTimestamp value of every type 1 entry in list order. startPosition is the
	 * index of the first type 1 entry minus one, floored at 0, and stays null when there is none.
	 * Example: types [2, 0, 1, 1] give startPosition 1 and two ids.
	 */
	public HashMap getPlaybackArguments() {
		final HashMap hashmap = new HashMap();
		
		// Sized for the case where every entry is type 1, then trimmed to trackCounter below.
		long musicIds[] = new long[items.size()]; 
		Integer startPosition = null;

		int trackCounter = 0;
		int currentPosition = 0;
		
		for (FolderInfoParcelable infoParcelable : (List<FolderInfoParcelable>) items) {
			if (infoParcelable.getType() == 1) {
				if (startPosition == null) {
					// The index is floored at 0, so a type 1 entry at index 0 or at index 1 both
					// give startPosition 0.
					startPosition = currentPosition > 0 ? currentPosition - 1 : 0;
				}
				// The value stored is whatever getTimestamp returns. trackCounter only advances on
				// type 1 entries, so the slots stay packed from 0.
				musicIds[trackCounter] = infoParcelable.getTimestamp();
				trackCounter += 1;
			}
			currentPosition += 1;
		}
		
		Log.i("FolderTreeListFragment", "startPosition < " + startPosition);
		
		// Trimming drops the unused tail, which would otherwise be zeros. Example: 4 entries
		// holding 2 tracks copy slots 0 and 1 into a 2-element result.
		long result[] = new long[trackCounter];
		System.arraycopy(musicIds, 0, result, 0, trackCounter);
		// Callers get a null Integer here when the list holds no type 1 entry.
		hashmap.put("startPosition", startPosition);
		hashmap.put("musicIds", result);
		
        return hashmap;
	}
	

	/**
	 * The fragment must already be attached, because its activity supplies the theme row height
	 * and display metrics. listItemHeight and itemSize are in pixels.
	 */
	FolderTreeAdapter(FolderTreeListFragment fragment, Context context, FragmentActivity activity , FolderTreeListFragment listFragment) {
		super();
		this.fragment = fragment;
		this.context = context;
		// Gives getCount and getPlaybackArguments a non-null list before setItems is first called.
		if(items == null)
			this.items = new ArrayList();
 
		 TypedValue typedvalueattr = new TypedValue();
         // The last argument true resolves references, so a theme attribute that points to a
         // dimension resource still yields its value.
         fragment.getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedvalueattr, true);
         TypedValue.coerceToString(typedvalueattr.type, typedvalueattr.data);
         DisplayMetrics dismetrics = new DisplayMetrics();
         fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dismetrics);
         // getDimension scales by the display density. For example, a 64dp value at density 2.0
         // gives 128 pixels, and the cast truncates any fraction.
         listItemHeight = (int) typedvalueattr.getDimension(dismetrics);
 
         // Also converted to pixels by the resources' own metrics. The float result is truncated
         // by the cast.
         itemSize =  (int) context.getResources().getDimension(R.dimen.base_item_size);
	}

	/**
	 * One listener serves every row. It finds the row through the view hierarchy, not through a
	 * captured position.
	 */
	private View.OnClickListener clickListener = new FolderClickListener(this);
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		if(filter == null) {
			filter = new FolderFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever setItems, clear or filtering reorders
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final View v;
		
        if (convertView == null) {
        	// A holder is created only when a row is inflated. Recycled rows read it back from the
        	// view tag set below.
        	this.holder = new FolderViewHolder(this);
        	v = ContextUtil.getLayoutInflater(fragment.getActivity()).inflate(R.layout.list_item_common_icon_text_2, null);
        	this.holder.title = (TextView) v.findViewById(R.id.text1);
			final TextView subTitle2 = (TextView) v.findViewById(R.id.text2);
			// Only text1 is used, so each row shows a single line.
			subTitle2.setVisibility(View.GONE);
			this.holder.icon = (ImageView) v.findViewById(R.id.icon);
			this.holder.contextIcon = (ImageView) v.findViewById(R.id.context_icon);
			v.setTag(this.holder);
        } else {
        	v = convertView;
        	this.holder = (FolderViewHolder) v.getTag();
        }
        
        // Any element that is not a FolderInfoParcelable fails this cast with a
        // ClassCastException.
        FolderInfoParcelable infoParcelable = (FolderInfoParcelable) items.get(position);

        // Each branch sets the context icon visibility explicitly, because a recycled row may
        // still carry the last state of another type.
        if(infoParcelable.getType() == 2) {
        	this.holder.icon.setScaleType(ImageView.ScaleType.CENTER);
        	this.holder.icon.setImageResource(R.drawable.ic_content_undo);
        	this.holder.contextIcon.setVisibility(View.GONE);
        }
        else if(infoParcelable.getType() == 0) {
        	this.holder.icon.setScaleType(ImageView.ScaleType.CENTER);
        	this.holder.icon.setImageResource(R.drawable.ic_collections_collection);
        	this.holder.contextIcon.setVisibility(View.VISIBLE);
        }
        else if(infoParcelable.getType() == 1) {
        	this.holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	// Album art is loaded by album id from the media store's external album art URI,
        	// through the fragment's imageLoader and imageOptions.
        	fragment.imageLoader.displayImage("content://media/external/audio/albumart/"+ infoParcelable.getAlbumId(), holder.icon,
					fragment.imageOptions);
        	this.holder.contextIcon.setVisibility(View.VISIBLE);
		
        }
        
        this.holder.title.setText(infoParcelable.getName());
        // The same listener instance is set on every bind. A recycled row therefore needs no other
        // cleanup here.
        this.holder.contextIcon.setOnClickListener(clickListener);
        // Refreshed on every bind so FolderClickListener reads the row's current position.
        this.holder.position = position;
        
		return v;
	}

}
