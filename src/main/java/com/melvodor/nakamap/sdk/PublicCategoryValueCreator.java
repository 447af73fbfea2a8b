/*
 * Parcelable creator that rebuilds PublicCategoryValue objects from a parcel and makes typed
 * arrays of them for unparceling.
 */
package com.melvodor.nakamap.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodor.libnakamap.value.PublicCategoryValue;

public final class PublicCategoryValueCreator
    implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source) {
        return new PublicCategoryValue(source);
    }

    @Override
    public final Object[] newArray(int size) {
        // The new array has the requested size and every slot null.
        return new PublicCategoryValue[size];
    }
}
