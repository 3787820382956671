// Stand-in for the AMap location SDK (not served): fixes come from Android's LocationManager and
// the address from its Geocoder (standin.location.DeviceLocation); each goes to the listener on
// the main thread, and with "once" set the client stops after the first.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import standin.location.DeviceLocation;

public class AMapLocationClient {
    private final DeviceLocation device;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        device = new DeviceLocation(context, new DeviceLocation.Fix() {
            @Override
            public void onFix(Location location, Address address) {
                if (option.onceLocation) {
                    device.stop();
                }
                if (listener != null) {
                    listener.onLocationChanged(new AMapLocation(location, address));
                }
            }
        });
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        device.stop();
        device.start(0);
    }

    public void stopLocation() {
        device.stop();
    }

    public void onDestroy() {
        device.stop();
        listener = null;
    }
}
