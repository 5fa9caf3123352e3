/*
 * Carries a preset between components as a Parcel. writeToParcel writes id, name, bands and
 * bandLevels in that order, and the Parcel constructor reads them back in the same order, so a new
 * field must go at the same place in both.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One equalizer preset: its id (also its spinner position), name, band numbers and the level of
 * each band. getBandLevels returns the live array, which the band listeners edit in place.
 */
public class EqualizerParcelable implements Parcelable {
    public static final Parcelable.Creator CREATOR = new EqualizerParcelableCreator();

    private int id;
    private String name;
    /**
     * Both arrays start empty, so the getters of a freshly built preset never return null.
     */
    private int[] bands = new int[0];
    private int[] bandLevels = new int[0];

    public EqualizerParcelable() {
    }

    public EqualizerParcelable(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        bands = parcel.createIntArray();
        bandLevels = parcel.createIntArray();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getBandIndices() {
        return bands;
    }

    public void setBands(int[] bands) {
        this.bands = bands;
    }

    public int[] getBandLevels() {
        return bandLevels;
    }

    public void setBandLevels(int[] bandLevels) {
        this.bandLevels = bandLevels;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeIntArray(bands);
        parcel.writeIntArray(bandLevels);
    }
}
