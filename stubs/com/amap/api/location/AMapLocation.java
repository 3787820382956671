// Stand-in for the AMap location SDK (not served): one fix, built from an Android Location and
// the Geocoder's address by the AMapLocationClient stand-in.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation {
    private final Location location;
    private final Address address;

    AMapLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /**
     * Always 0 in this stub, unlike the AMap SDK, which gives a nonzero code when a fix fails.
     */
    public int getErrorCode() {
        return 0;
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

    public String getPoiName() {
        return address == null ? null : address.getFeatureName();
    }
}
