/*
 * Adapts a list of MenuEntry objects to rows inflated from the given layout, each with an icon and
 * a label. getView inflates a row only when the ListView offers none to reuse. It stores the row's
 * views in an ItemViewHolder tag and reads them back on reuse, so a reused row must have come from
 * this adapter.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.menu.MenuEntry;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class MenuItemAdapter extends ArrayAdapter {

    private ArrayList items;
    private int layoutResId;
    /**
     * Holder of the row currently being bound; every getView call overwrites it, so it has no
     * meaning between calls.
     */
    private ItemViewHolder holder;

    @SuppressWarnings("unchecked")
    public MenuItemAdapter(Context context, int layoutResourceId, ArrayList data) {
        super(context, layoutResourceId, data);
        items = data;
        layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View reusableView,
                        ViewGroup parent) {
        View row = reusableView;

        if (row == null) {
            holder = new ItemViewHolder();
            LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
            // Inflated without a parent, so layout params on the layout's root element are not
            // applied to the row.
            row = inflater.inflate(layoutResId, null);
            holder.icon = (ImageView) row.findViewById(R.id.icon);
            holder.label = (TextView) row.findViewById(R.id.text);
            row.setTag(holder);
        } else {
            holder = (ItemViewHolder) row.getTag();
        }

        // ListView에 Data 설정
        MenuEntry entry = (MenuEntry) items.
                get(position);
        // getOrder is used as the image resource id, so each entry's order must name a drawable.
        holder.icon.setImageResource(entry.getOrder());
        holder.label.setText(entry.getTitle());

        return row;
    }
}
