/*
 * Carries one track query's parameters so a limited first query can be re-run in full.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.net.Uri;

class TrackQueryArgs {
	final TrackQueryHandler handler;
	
	TrackQueryArgs(TrackQueryHandler handler){
		this.handler=handler;
	}
	
	public Uri uri;
	public String[] projection;
	public String selection;
	public String[] selectionArgs;
	public String sortOrder;
}
