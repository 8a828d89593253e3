package com.jalvero.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.jalvero.appsession.SessionManager;

/**
 * Bound service that keeps the device location ("lat,long") in the session, where requests read
 * it with getDeviceLOC(). Uses the platform LocationManager (GPS and network providers).
 */
public class LocationUpdatesService extends Service implements LocationListener {

    private final IBinder mBinder = new LocalBinder();
    private LocationManager locationManager;

    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Stores the last known location now and every new fix until the service ends. */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        // Kept in the field so onDestroy can remove this listener.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return;
        // Network is tried before GPS; when both report, the last fix stored wins.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // The last known fix may be stale or null; null is skipped.
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null)
                        onLocationChanged(last);
                    // Every 10000 ms (10 s) with no minimum distance. Callbacks use the calling
                    // thread's Looper, so this must run on a thread that has one.
                    locationManager.requestLocationUpdates(provider, 10000, 0, this);
                }
            } catch (SecurityException e) {
                // no location permission: the callers ask for it before calling
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored as "lat,long", for example "12.5,77.25".
        new SessionManager(this).setDeviceLOC(location.getLatitude() + "," + location.getLongitude());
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

    @Override
    public void onDestroy() {
        // Null when requestLocationUpdates was never called or there was no LocationManager.
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
