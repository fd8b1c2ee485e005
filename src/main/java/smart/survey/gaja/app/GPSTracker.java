package smart.survey.gaja.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Reads the device location from the enabled GPS or network provider: the last known fix, then
 * updates. The location permission is asked for by the caller beforehand.
 */
public class GPSTracker implements LocationListener {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Context context;
    private boolean canGetLocation = false;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Every enabled provider is asked for updates. The starting fix is the first
            // last-known location in PROVIDERS order, GPS before network.
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    // Updates are asked for no more often than every 60000 ms (one minute) and 10
                    // metres of movement.
                    locationManager.requestLocationUpdates(provider, 60000, 10, this);
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            // Without the location permission canGetLocation reports false, even though a provider
            // is on.
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * 0 until a fix is known, and the same for getLongitude.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Tells that location is off; the positive button opens the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("Location is not enabled. Open the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the fix, from whichever provider sent it.
        this.location = location;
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
