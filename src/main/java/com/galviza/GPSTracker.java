/*
 * Works out a position once, in the constructor. It checks the two location permissions, keeps the
 * providers they allow that are switched on, and takes the last known fix, GPS first and network
 * second. canGetLocation reports whether a usable provider was found, not whether a position is
 * known, and latitude and longitude stay 0.0 until a fix exists. If no cached fix exists, the
 * tracker registers itself for one update on the main looper, and onLocationChanged then
 * overwrites the stored position.
 */
package com.galviza;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Reads the device position from LocationManager: the last known fix of the GPS or network
 * provider. With no fix yet, it asks for one update; that update fills this tracker when it comes.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    private boolean canGetLocation = false;
    private Location location;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        boolean fine = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // GPS needs fine permission; the network provider accepts either fine or coarse.
        boolean gpsEnabled = fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = (fine || coarse) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnabled && !networkEnabled) {
            return;
        }
        canGetLocation = true;
        try {
            if (gpsEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && networkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } else {
                // The single update asks GPS when it is enabled, else network. Callers that read
                // right after construction still see 0.0 until the update arrives.
                locationManager.requestSingleUpdate(gpsEnabled ? LocationManager.GPS_PROVIDER
                        : LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.e("GPSTracker", "location permission", e);
            // If permission is revoked between the check and the call, the flag is cleared so
            // callers treat the position as unavailable.
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location loc) {
        location = loc;
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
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
