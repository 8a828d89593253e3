/*
 * Reads a cached last-known location once, in the constructor, trying GPS first and then the
 * network provider. The getters report that one reading and never refresh it. When nothing was
 * found they return 0, so callers check canGetLocation before trusting the coordinates.
 */
package com.jalvero.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Last known device location from the GPS or the network provider, read once when created.
 */
public class GPSTracker {

    private Location location;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a LocationManager the object stays empty, and every getter returns 0.
        if (lm == null)
            return;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Once GPS gives a fix, location is no longer null and the network provider is
                // skipped. A disabled provider is skipped too, and a null last-known value leaves
                // the next provider to try.
                if (location == null && lm.isProviderEnabled(provider))
                    location = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // no location permission: nothing can be read
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public float getAccuracy() {
        return location != null ? location.getAccuracy() : 0;
    }
}
