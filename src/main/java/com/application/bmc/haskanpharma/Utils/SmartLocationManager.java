/*
 * Listens to the platform location providers and filters their fixes for one listener.
 * startLocationFetching checks permission and registers this object with each enabled provider.
 * onLocationChanged drops imprecise fixes, updates canonicalLocation and notifies the listener,
 * and abortLocationFetching unregisters the object. canonicalLocation is the only state kept
 * between callbacks, and it survives an abort, so after a restart new fixes are compared against
 * the old best one.
 */
package com.application.bmc.haskanpharma.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

/**
 * Fetches fixes from Android's LocationManager (GPS and network) and hands each one that is
 * accurate enough to the listener, with the best fix seen so far as the canonical one.
 */
public class SmartLocationManager implements LocationListener {

    private final Context context;
    private final Activity activity;
    private final LocationManagerInterface locationInterface;
    private final int locationFetchMode;
    /**
     * Accuracy radius in meters above which a fix is dropped; a fix that reports no accuracy is
     * never dropped.
     */
    private final int minAccuracy;
    /**
     * Not used to request updates: it is the age gap in milliseconds after which a newer fix
     * replaces the canonical one whatever its accuracy.
     */
    private final long interval;
    private final long fastestInterval;
    private final int displacement;
    /**
     * Null until startLocationFetching passes its permission check, which is why
     * abortLocationFetching tests for null.
     */
    private LocationManager locationManager;
    private Location canonicalLocation;

    public SmartLocationManager(Context context, Activity activity, LocationManagerInterface locationInterface,
                                int locationFetchMode, int minAccuracy, long interval, long fastestInterval, int displacement) {
        this.context = context;
        this.activity = activity;
        this.locationInterface = locationInterface;
        this.locationFetchMode = locationFetchMode;
        this.minAccuracy = minAccuracy;
        this.interval = interval;
        this.fastestInterval = fastestInterval;
        this.displacement = displacement;
    }

    public void startLocationFetching() {
        // With neither permission granted the method returns without registering anything, so the
        // listener never fires.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Mode 0 listens to both providers; any other mode to GPS alone.
        String[] providers = locationFetchMode == 0
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            // A provider that is off at this moment is skipped for good, since the empty
            // onProviderEnabled never registers it later.
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, fastestInterval, displacement, this, Looper.getMainLooper());
            }
        }
    }

    public void abortLocationFetching() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Example with minAccuracy 50: a fix reporting 60 m is dropped, while one reporting 40 m,
        // or no accuracy at all, goes on.
        if (location.hasAccuracy() && location.getAccuracy() > minAccuracy) {
            return;
        }
        // Example with interval 30000: a canonical fix of 10 m taken at time 0 is kept against a
        // 30 m fix taken at 30000 but replaced by one taken at 30001. A fix without accuracy
        // replaces a canonical fix that has one only through this age rule.
        if (canonicalLocation == null || !canonicalLocation.hasAccuracy()
                || (location.hasAccuracy() && location.getAccuracy() <= canonicalLocation.getAccuracy())
                || location.getTime() - canonicalLocation.getTime() > interval) {
            canonicalLocation = location;
        }
        // Every fix that passed the filter is reported, even when it did not become canonical.
        locationInterface.locationFetched(location, canonicalLocation, canonicalLocation.getProvider(), location.getProvider());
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
