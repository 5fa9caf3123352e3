package com.mimevex.wiizmmusicplayer.fragement;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevex.wiizmmusicplayer.service.MediaInfoParcelable;

/**
 * Implementation for creating media info
 * 
 */
class MediaInfoParcelableCreator implements
		Parcelable.Creator<MediaInfoParcelable> {
	/**
	 * Creates a MediaInfoParcelable from a Parcel
	 * 
	 * @param in
	 *            the parcel
	 * @return a MediaInfoParcelable
	 */
	@Override
	public MediaInfoParcelable createFromParcel(final Parcel in) {
		// The constructor must read the fields in the same order they were written to the parcel.
		return new MediaInfoParcelable(in);
	}

	/**
	 * Creates a MediaInfoParcelable array of given size
	 * 
	 * @param size
	 *            the size of the array
	 * @return MediaInfoParcelable[]
	 */
	@Override
	public MediaInfoParcelable[] newArray(final int size) {
		// The new array's elements are all null.
		return new MediaInfoParcelable[size];
	}
}
