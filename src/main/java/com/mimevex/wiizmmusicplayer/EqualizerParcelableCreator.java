/*
 * Recreates EqualizerParcelable objects from a Parcel and creates typed arrays for them; the
 * untyped Creator methods forward to the typed ones.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Parcel;
import android.os.Parcelable;

class EqualizerParcelableCreator implements Parcelable.Creator {
    EqualizerParcelableCreator() {
    }

    public EqualizerParcelable createParcelable(Parcel parcel) {
        return new EqualizerParcelable(parcel);
    }

    public EqualizerParcelable[] newParcelableArray(int size) {
        // The new array holds only nulls for the caller to fill.
        return new EqualizerParcelable[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createParcelable(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newParcelableArray(size);
    }
}
