/*
 * Carries a genre's id, name and album id array through an Android Parcel; the Parcel constructor
 * reads the fields in the same order writeToParcel writes them.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.os.Parcel;
import android.os.Parcelable;

class GenreInfoParcelable implements Parcelable {
	int genreId;
	String genreName;
	long[] albumIds;
	
	public GenreInfoParcelable() {
	}
	
	GenreInfoParcelable(Parcel in) {
		genreId = in.readInt();
		genreName = in.readString();
		// A null array written by writeLongArray is stored with length -1 and comes back as null
		// here.
		albumIds = in.createLongArray();
	}
	
	public int getGenreId() {
		return this.genreId;
	}
	
	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}
	
	public void setGenreName(String genreName) {
		this.genreName = genreName;
	}
	
	public void setAlbumIds(long[] albumIds) {
		this.albumIds = albumIds;
	}
	
	public String getGenreName() {
		return this.genreName;
	}
	
	public long[] getAlbumIds() {
		return this.albumIds;
	}
	
	public static final Parcelable.Creator CREATOR = new GenreInfoCreator(); 

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// The album id array is appended through its default Object text, not element by element.
		result.append("GENREID <").append(this.genreId).append(">")
				.append("GENRENAME <").append(this.genreName).append(">")
				.append("albumIds <").append(this.albumIds).append(">");
		return result.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.genreId);
		dest.writeString(this.genreName);
		dest.writeLongArray(this.albumIds);
		
	}
}
