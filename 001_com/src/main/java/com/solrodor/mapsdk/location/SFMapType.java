/*
 * Identifies a map provider and travels through a Parcel as a single int. writeToParcel writes
 * mValue, and the creator turns it back into a constant by indexing values(). The round trip
 * therefore holds only while each constant's mValue equals its position in declaration order, as
 * it does for BAIDU at 0 and AMAP at 1.
 */
package com.solrodor.mapsdk.location;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum SFMapType implements Parcelable {
    BAIDU(0),
    AMAP(1);
    private final int mValue;
    private SFMapType(int value){
        this.mValue = value;
    }
    public static final SFMapType.SFMapTypeCreator CREATOR = new SFMapType.SFMapTypeCreator(null);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.mValue);
    }

    public static final class SFMapTypeCreator implements Creator {
        private SFMapTypeCreator() {
        }

        public SFMapTypeCreator(DefaultConstructorMarker marker) {
            this();
        }

        public SFMapType readMapType(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The int read is used as an index into values(), so 1 gives AMAP. Any value outside 0
            // to values().length - 1 throws ArrayIndexOutOfBoundsException.
            return SFMapType.values()[parcel.readInt()];
        }

        public SFMapType[] newMapTypeArray(int size) {
            return new SFMapType[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return this.readMapType(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return this.newMapTypeArray(size);
        }
    }
}
