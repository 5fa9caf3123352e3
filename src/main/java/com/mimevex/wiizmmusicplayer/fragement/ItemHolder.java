/*
 * Holds one GenreGridAdapter item's views, with its genre id and label, and keeps a reference to
 * that adapter.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder
{
  ImageView icon;
  int itemId;
  String label;
  ImageView playIcon;
  final GenreGridAdapter parent;
  ImageView contextIcon;
  TextView title;

  ItemHolder(GenreGridAdapter adapter)
  {
    this.parent = adapter;
  }
}
