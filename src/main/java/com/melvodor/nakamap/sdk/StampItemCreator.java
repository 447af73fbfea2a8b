/*
 * Parcelable creator that rebuilds StampValue.Item objects from a parcel through a constructor
 * that takes an extra byte argument, and makes arrays of them.
 */
package com.melvodor.nakamap.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodor.libnakamap.value.StampValue;

public final class StampItemCreator
    implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source) {
        return new StampValue.Item(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StampValue.Item[size];
    }
}
