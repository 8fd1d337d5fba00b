/*
 * Callback for each fix SmartLocationManager accepts, with the best fix so far and the two fixes'
 * providers.
 */
package com.application.bmc.haskanpharma.Utils;

import android.location.Location;

public interface LocationManagerInterface {
    void locationFetched(Location location, Location canonicalLoc, String bestProvider, String provider);
}
