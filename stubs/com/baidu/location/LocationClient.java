// Stand-in for the Baidu location SDK (not served): fixes come from Android's LocationManager and
// the address from its Geocoder (standin.location.DeviceLocation); each goes to the registered
// listeners on the main thread, as the SDK delivers them.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import standin.location.DeviceLocation;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final DeviceLocation device;
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        device = new DeviceLocation(context, new DeviceLocation.Fix() {
            @Override
            public void onFix(Location location, Address address) {
                BDLocation fix = new BDLocation(location, address, option.coorType);
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        device.start(option.scanSpan);
    }

    public void stop() {
        device.stop();
    }
}
