/*
 * Wraps an AMapLocation together with the map type it belongs to, so both can pass through a
 * Parcel. Most getters read straight from the wrapped location, with city, province and district
 * mapped from null to an empty string. The setters for time, latitude and longitude write into
 * that same stored location object. writeToParcel writes the map type and then the location, and
 * the Parcel constructor, reached through CREATOR, reads them back in that order. Each instance
 * keeps its own date format for turning times into strings and back.
 */
package com.solrodor.mapsdk.location;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.amap.api.location.AMapLocation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SFLocation implements Parcelable {
    public static final SFLocationCreator CREATOR = new SFLocationCreator(null);
    private SFMapType mapType;
    private AMapLocation location;
    /**
     * Uses the pattern yyyy-MM-dd HH:mm:ss in the device's default locale, both for formatting and
     * for parsing. Both constructors create it because it is not written to the parcel.
     */
    private final SimpleDateFormat DEFAULT_FORMAT;

    /**
     * Reads the fields in the order writeToParcel wrote them. A null in either slot fails the
     * checks instead of producing a half-built object.
     */
    private SFLocation(Parcel parcel) {
        this.DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Parcelable mapTypeParcelable = parcel.readParcelable(SFMapType.class.getClassLoader());
        Intrinsics.checkNotNullExpressionValue(mapTypeParcelable, "`in`.readParcelable(SFMa\u2026::class.java.classLoader)");
        this.mapType = (SFMapType) mapTypeParcelable;
        Parcelable locationParcelable = parcel.readParcelable(AMapLocation.class.getClassLoader());
        Intrinsics.checkNotNullExpressionValue(locationParcelable, "`in`.readParcelable(AMap\u2026::class.java.classLoader)");
        this.location = (AMapLocation) locationParcelable;
    }

    /**
     * Delegates to the Parcel constructor and is what SFLocationCreator.readLocation calls.
     */
    public SFLocation(Parcel parcel, DefaultConstructorMarker marker) {
        this(parcel);
    }

    /**
     * Stores the given AMapLocation reference directly, so later setTime, setLatitude and
     * setLongitude calls change the caller's object as well.
     */
    public SFLocation(SFMapType mapType, AMapLocation location) {
        Intrinsics.checkNotNullParameter(mapType, "mapType");
        Intrinsics.checkNotNullParameter(location, "location");
        this.DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        this.mapType = mapType;
        this.location = location;
    }

    public final SFMapType getMapType() {
        return this.mapType;
    }

    public final void setMapType(SFMapType mapType) {
        Intrinsics.checkNotNullParameter(mapType, "<set-?>");
        this.mapType = mapType;
    }

    public final AMapLocation getLocation() {
        return this.location;
    }

    public final void setLocation(AMapLocation location) {
        Intrinsics.checkNotNullParameter(location, "<set-?>");
        this.location = location;
    }

    public final double getLatitude() {
        return this.location.getLatitude();
    }

    public final double getLongitude() {
        return this.location.getLongitude();
    }

    /**
     * Unlike the city, province and district getters, this does not replace a null address with an
     * empty string; the check throws instead.
     */
    public final String getAddrStr() {
        String address = this.location.getAddress();
        Intrinsics.checkNotNullExpressionValue(address, "location.address");
        return address;
    }

    public final String getCity() {
        String city;
        return (city = this.location.getCity()) != null ? city : "";
    }

    public final String getProvince() {
        String province;
        return (province = this.location.getProvince()) != null ? province : "";
    }

    public final String getDistrict() {
        String district;
        return (district = this.location.getDistrict()) != null ? district : "";
    }

    /**
     * The radius is the location's reported accuracy value.
     */
    public final float getRadius() {
        return this.location.getAccuracy();
    }

    public final float getSpeed() {
        return this.location.getSpeed();
    }

    public final long getTimeMills() {
        return TimeUtil.INSTANCE.toMillis(this.location.getTime());
    }

    /**
     * Passes the same value that getTimeMills returns through millis2String, giving text in
     * DEFAULT_FORMAT.
     */
    public final String getTimeStr() {
        return this.millis2String(TimeUtil.INSTANCE.toMillis(this.location.getTime()));
    }

    public final int getLocType() {
        return this.location.getLocationType();
    }

    public final void setTime(long time) {
        this.location.setTime(time);
    }

    public final void setLatitude(double latitude) {
        this.location.setLatitude(latitude);
    }

    public final void setLongitude(double longitude) {
        this.location.setLongitude(longitude);
    }

    private final String millis2String(long time) {
        String formatted = this.DEFAULT_FORMAT.format(new Date(time));
        Intrinsics.checkNotNullExpressionValue(formatted, "DEFAULT_FORMAT.format(Date(time))");
        return formatted;
    }

    /**
     * Parses text in DEFAULT_FORMAT back to milliseconds. Text that does not match prints the
     * stack trace and yields -1, so a caller must treat -1 as a failed parse.
     */
    private final long string2Mills(String time) {
        long millis;
        try {
            Date date = this.DEFAULT_FORMAT.parse(time);
            Intrinsics.checkNotNullExpressionValue(date, "DEFAULT_FORMAT.parse(time)");
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            millis = -1L;
        }

        return millis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // This order must match the reading order in the Parcel constructor.
        dest.writeParcelable(this.mapType, flags);
        dest.writeParcelable(this.location, flags);
    }

    /**
     * Android finds this class through the static CREATOR field. createFromParcel and newArray
     * each delegate to the typed method of the same purpose.
     */
    public static final class SFLocationCreator implements Creator {
        private SFLocationCreator() {
        }

        public SFLocationCreator(DefaultConstructorMarker marker) {
            this();
        }

        public SFLocation readLocation(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new SFLocation(parcel, null);
        }

        public SFLocation[] newLocationArray(int size) {
            return new SFLocation[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return this.readLocation(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return this.newLocationArray(size);
        }
    }
}
