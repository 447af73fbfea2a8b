/*
 * A public group category carried between Android components as a Parcel. Its only constructor
 * reads uid and then name, in the order writeToParcel writes them, and its CREATOR comes from
 * PublicCategoryValueCreator.
 */
package com.melvodor.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodor.nakamap.sdk.PublicCategoryValueCreator;

/**
 * A category of public groups.
 */
public final class PublicCategoryValue implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PublicCategoryValueCreator();

    public final String uid;
    public final String name;

    public PublicCategoryValue(final Parcel in) {
        uid = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(uid);
        dest.writeString(name);
    }
}
