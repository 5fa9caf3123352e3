package com.mimevex.wiizmmusicplayer.fragement;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementation for creating media info
 * 
 */
class FolderInfoCreator implements
		Parcelable.Creator<FolderInfoParcelable> {
	/**
	 * Creates a FolderInfoParcelable from a Parcel
	 * 
	 * @param in
	 *            the parcel
	 * @return a FolderInfoParcelable
	 */
	@Override
	public FolderInfoParcelable createFromParcel(final Parcel in) {
		// The constructor must read the fields in the same order they were written to the parcel.
		return new FolderInfoParcelable(in);
	}

	/**
	 * Creates a FolderInfoParcelable array of given size
	 * 
	 * @param size
	 *            the size of the array
	 * @return FolderInfoParcelable[]
	 */
	@Override
	public FolderInfoParcelable[] newArray(final int size) {
		// The new array's elements are all null.
		return new FolderInfoParcelable[size];
	}
}
