// Stand-in for the AMap location SDK's fix (no registry serves it): an Android Location; the SDK's
// reverse geocoding (address, city, province, district) and location types are not rebuilt, so they
// read empty.
package com.amap.api.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/** A position fix; parcelled as its Location part. */
public class AMapLocation extends Location {
    public static final Parcelable.Creator<AMapLocation> CREATOR = new Parcelable.Creator<AMapLocation>() {
        @Override
        public AMapLocation createFromParcel(Parcel parcel) {
            return new AMapLocation(Location.CREATOR.createFromParcel(parcel));
        }

        @Override
        public AMapLocation[] newArray(int size) {
            return new AMapLocation[size];
        }
    };

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public int getLocationType() {
        return 0;
    }
}
