/*
 * Rebuilds SlidingMenu.SavedState objects from a Parcel and allocates typed arrays of them, as
 * Android's Parcelable.Creator contract requires.
 */
package org.holoeverywhere.slidingmenu;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The extra byte argument selects the SavedState constructor that takes a Parcel and a
        // byte.
        return new SlidingMenu.SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return (new SlidingMenu.SavedState[i]);
    }
}
