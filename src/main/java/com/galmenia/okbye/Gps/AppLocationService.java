package com.galmenia.okbye.Gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the last location a provider knows, or null when it has none or may not be asked.
 * It only reads, so it can be called from any thread.
 */
public class AppLocationService {

    LocationManager locationManager;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public Location getLocation(String provider) {
        try {
            if (locationManager.isProviderEnabled(provider)) {
                // Can still be null: an enabled provider with no fix yet has no last location.
                return locationManager.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            // no location permission granted
        }
        return null;
    }
}
