package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.R;

import java.util.List;

/**
 * This adapter creates the view for each row item in listview.
 * 
 */
class FolderListAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;
	private View.OnClickListener menuClickListener;

	List items;

	final FolderListFragment fragment;

	FolderListAdapter(FolderListFragment fragment, Context context,
			FragmentActivity activity, FolderListFragment fragment2) {
		// Resource 0 is passed because getView inflates its own layout, and only the default
		// getView uses that resource.
		super(context, 0);

		// initializing the ClickListener field variables
		this.menuClickListener = new FolderItemMenuClickListener(this);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fragment = fragment;
	}

	/**
	 * Replaces the adapter contents with the given folder list.
	 * 
	 * @param itemList the folders to show, or null to clear
	 */
	public void setItems(List itemList) {
		// A null list clears the adapter. A list equal to the current one leaves it untouched.
		if (itemList == null) {
			this.clear();
			this.items = null;
			notifyDataSetChanged();
		} else if (itemList != null && !itemList.equals(this.items)) {
			this.clear();
			// items is kept alongside the adapter contents because the menu listener indexes it by
			// row position.
			this.items = itemList;
			for (FolderItem ts : (List<FolderItem>) itemList) {
				add(ts);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * This returns the view for each row item in list view
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FolderItemViewHolder vh;

		// Populate the row item with contents
		if (convertView == null) {
			// If convertview is null then inflate the appropriate layout
			// file
			vh = new FolderItemViewHolder(this);
			// attachToRoot is false because the ListView attaches the row itself.
			convertView = inflater.inflate(
					R.layout.list_item_common_icon_text_2, parent, false);
			vh.playIcon = (ImageView) convertView.findViewById(R.id.icon);
			vh.titleView = (TextView) convertView.findViewById(R.id.text1);
			vh.subtitleView = (TextView) convertView.findViewById(R.id.text2);
			vh.menuIcon = (ImageView) convertView
					.findViewById(R.id.context_icon);

			// The holder is stored as the row root's tag. The menu listener reaches it two parents
			// up from the icon.
			convertView.setTag(vh);
		} else {
			/* Get the view holder back and get fields from it */
			vh = (FolderItemViewHolder) convertView.getTag();
		}

		/* Set all fields of view holder */
		FolderItem currentItem = (FolderItem) getItem(position);
		// Every field is set on each bind, because a recycled row keeps its previous state.
		vh.titleView.setSingleLine();
		vh.titleView.setText(currentItem.getName());
		vh.subtitleView.setSingleLine();
		vh.subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// The view must be selected for the marquee to scroll.
		vh.subtitleView.setSelected(true);
		vh.subtitleView.setText(currentItem.getPath());

		vh.menuIcon.setOnClickListener(menuClickListener);

		vh.menuIcon.setVisibility(View.VISIBLE);
		// The position is refreshed on each bind, so a recycled row maps to its current item.
		vh.position = position;

		// update playing indicator
		if (currentItem.getPath()
				.equalsIgnoreCase(this.fragment.currentName)) {
			MusicUtils.setPlayingIcon(vh.playIcon);
		} else {
			vh.playIcon.setImageResource(R.drawable.ic_av_play_over_video);
		}

		// A new listener on each bind ties the icon to this row's item.
		vh.playIcon.setOnClickListener(new FolderItemPlayClickListener(this,
				currentItem));

		return convertView;
	}

}
