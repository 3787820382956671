// Shared by the Baidu and AMap location stand-ins (com.baidu.location, com.amap.api.location):
// fixes come from Android's own LocationManager (the last known fix first, then updates), and the
// address fields from its Geocoder, delivered later on the main thread (never inside start()) as
// the SDKs deliver theirs.
package standin.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class DeviceLocation implements LocationListener {

    /** What an SDK's client does with one fix and its address (null when none is known). */
    public interface Fix {
        void onFix(Location location, Address address);
    }

    private static Geocoder geocoder;
    private final Context context;
    private final Fix fix;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DeviceLocation(Context context, Fix fix) {
        this.context = context;
        this.fix = fix;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Hands on the last known fix after start returns, then every new one (at most one per interval when it is > 0). */
    @SuppressLint("MissingPermission")
    public void start(long intervalMillis) {
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
            manager.requestLocationUpdates(provider, intervalMillis, 0, this, Looper.getMainLooper());
        }
        if (last != null) {
            final Location first = last;
            main.post(() -> onLocationChanged(first));
        }
    }

    public void stop() {
        main.removeCallbacksAndMessages(null);
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Address address = null;
        try {
            List<Address> found = geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        fix.onFix(location, address);
    }

    /** The one Geocoder the stand-ins ask for addresses. */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
        }
        return geocoder;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
