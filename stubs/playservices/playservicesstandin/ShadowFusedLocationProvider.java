/*
 * Stand-in for the device's Google Play services location provider, which Robolectric does not
 * have: a shadow of the library's FusedLocationProviderApi implementation (zzau in
 * play-services-location 21.0.1) whose getLastLocation answers with Android's LocationManager last
 * known fix. robolectric.properties applies it to every Robolectric run.
 */
package playservicesstandin;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.internal.location.zzau", isInAndroidSdk = false)
public class ShadowFusedLocationProvider {

    @Implementation
    protected Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
