/*
 * run places the close button buttonMargin from the banner's left, makes this object its click
 * listener and adds the banner to the activity's root layout. The banner is layoutLength pixels
 * wide, as tall as its content and centred at the bottom. onClick removes that same view.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows the buy banner at the bottom of the library screen, layoutLength wide, with its close
 * button buttonMargin from its left edge. Close removes it until the next start.
 */
class ShowBuyBannerRunnable implements Runnable, View.OnClickListener {
	final MainLibraryActivity activity;
	final View bannerLayout;
	final int layoutLength;
	final int buttonMargin;

	ShowBuyBannerRunnable(MainLibraryActivity activity, View bannerLayout, int layoutLength, int buttonMargin) {
		this.activity = activity;
		this.bannerLayout = bannerLayout;
		this.layoutLength = layoutLength;
		this.buttonMargin = buttonMargin;
	}

	@Override
	public void run() {
		// The close button's layout params must be FrameLayout.LayoutParams for the margin cast
		// below.
		View close = bannerLayout.findViewById(R.id.buy_banner_close);
		((FrameLayout.LayoutParams) close.getLayoutParams()).leftMargin = buttonMargin;
		close.setOnClickListener(this);
		((ViewGroup) activity.rootLayout).addView(bannerLayout, new FrameLayout.LayoutParams(layoutLength,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	@Override
	public void onClick(View view) {
		((ViewGroup) activity.rootLayout).removeView(bannerLayout);
	}
}
