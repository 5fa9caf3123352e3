package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;

class GenreClickListener implements View.OnClickListener {
	final GenreGridAdapter adapter;
	
	GenreClickListener(GenreGridAdapter adapter){
        this.adapter = adapter;
    }

	@Override
	public void onClick(final View view) {
		// Expects the button two levels below the row root holding the ItemHolder tag.
		// menuGenreId receives the genre id, not the position.
		final View v = (View) view.getParent().getParent();
		 final ItemHolder tag = (ItemHolder)v.getTag();
		 adapter.fragment.menuGenreId = tag.itemId;
		 adapter.fragment.selectedName = tag.label;
		 adapter.fragment.contextMenu.setMenuItem(adapter.fragment);
	     adapter.fragment.contextMenu.showAnchored(v);
	}

}
