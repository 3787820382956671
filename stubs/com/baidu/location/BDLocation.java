// Stand-in for the Baidu location SDK (not served): one fix, built from an Android Location and
// the Geocoder's address by the LocationClient stand-in.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final Location location;
    private final Address address;
    private final String coorType;

    BDLocation(Location location, Address address, String coorType) {
        this.location = location;
        this.address = address;
        this.coorType = coorType;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    /**
     * Latitude and longitude are not converted to this type, unlike the Baidu SDK.
     */
    public String getCoorType() {
        return coorType;
    }

    /**
     * Gives only 61 or 161, by whether Android's provider is named "gps"; the Baidu SDK also
     * returns failure codes.
     */
    public int getLocType() {
        return "gps".equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public String getCountry() {
        return address == null ? null : address.getCountryName();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    public String getLocationDescribe() {
        return address == null ? null : address.getFeatureName();
    }
}
