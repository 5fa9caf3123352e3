/*
 * Holds one folder entry's type, depth, name, full path, back-stack name, album id and timestamp
 * behind plain getters and setters so it can be passed through an Android Parcel. The Parcel
 * constructor and writeToParcel must read and write the fields in exactly the same order, because
 * a Parcel stores values by position, not by name.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderInfoParcelable implements Parcelable {
	int type;
	String backStackName;
	String name;
	String fullPath;
	int albumId;
	int depth;
	long timestamp;
	
	public FolderInfoParcelable() {
	}
	
	/**
	 * Reads type, depth, name, fullPath, backStackName, albumId and timestamp in that order.
	 * Changing one side without the other shifts every later field, so a string could be read
	 * where an int was written.
	 */
	public FolderInfoParcelable(Parcel in) {
		type = in.readInt();
		depth = in.readInt();
		name = in.readString();
		fullPath = in.readString();
		backStackName = in.readString();
		albumId = in.readInt();
		timestamp = in.readLong();
	}
	
	public int getType() {
		return this.type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getDepth() {
		return this.depth;
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}
	
	public String getName() {
		return this.name;
	}
	
	
	public void setBackStackName(String backStack) {
		this.backStackName = backStack;
	}
	
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	
	public String getFullPath() {
		return this.fullPath;
	}
	
	public String getBackStackName() {
		return this.backStackName;
	}
	
	public int getAlbumId() {
		return this.albumId;
	}
	
	public long getTimestamp() {
		return this.timestamp;
	}
	/**
	 * Android looks up this public static field by name when rebuilding the object from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new FolderInfoCreator(); 

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		// The debug text covers every field except timestamp.
		StringBuilder result = new StringBuilder();
		result.append("TYPE <").append(type).append(">")
				.append("DEPTH <").append(depth).append(">")
				.append("NAME <").append(name).append(">")
				.append("FULLPATH <").append(fullPath).append(">")
				.append("BACKSTACKNAME <").append(backStackName).append(">")
				.append("ALBUMID <").append(albumId).append(">");
		return result.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(depth);
		dest.writeString(name);
		dest.writeString(fullPath);
		dest.writeString(backStackName);
		dest.writeInt(albumId);
		dest.writeLong(timestamp);
	}
}
