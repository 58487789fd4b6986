/*
 * Supplies a coarse, network-provider location to native code through CallbackGetPosition.
 * GetInstance keeps one instance and its LocationManager. CheckAccessibility reports whether the
 * provider exists, whether it is enabled and the permission state. GetCurrentGeoPosition, when
 * authorized, posts a main-thread task that first reports the last known fix and then asks for one
 * fresh update. That update comes back through onLocationChanged, so one request can trigger the
 * callback twice. Shutdown cancels the pending update.
 */
package com.g5e.pgpl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.g5e.KDNativeContext;

import java.util.List;

public class GeoLocation implements LocationListener {
    /**
     * First argument of CallbackGetPosition; on an error the coordinates are sent as 0, 0.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 1;

    private static final int ACCESSIBILITY_NOT_AVAILABLE = 0;
    private static final int ACCESSIBILITY_AUTHORIZED = 1;
    private static final int ACCESSIBILITY_NOT_AUTHORIZED = 2;
    private static final int ACCESSIBILITY_NEED_REQUEST_WITH_EXPALANATION = 3;
    private static final int ACCESSIBILITY_NEED_REQUEST_WITHOUT_EXPLANATION = 4;
    /**
     * Extra code beyond AddressBook's set, for a present but switched-off network provider.
     */
    private static final int ACCESSIBILITY_LOCATION_SERVICES_DISABLED = 5;

    /**
     * The context passed on the first GetInstance call is kept; later arguments are ignored.
     */
    private static GeoLocation mInstance = null;

    public static GeoLocation GetInstance(KDNativeContext nativeContext) {
	if (mInstance == null) {
	    mInstance = new GeoLocation(nativeContext);
	}
	return mInstance;
    }

    private KDNativeContext mNativeContext;
    private LocationManager mLocationManager;

    public GeoLocation(KDNativeContext nativeContext) {
	mNativeContext = nativeContext;
	mLocationManager = (LocationManager) mNativeContext.getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The checks run in order: no network provider gives 0, provider disabled gives 5, and only
     * then is permission checked, giving 1, 3 or 4.
     */
    public int CheckAccessibility() {
	List<String> allProviders = mLocationManager.getAllProviders();
	if (allProviders.indexOf(LocationManager.NETWORK_PROVIDER) < 0) {
	    return ACCESSIBILITY_NOT_AVAILABLE;
	}
	if (!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
	    return ACCESSIBILITY_LOCATION_SERVICES_DISABLED;
	}
	Activity activity = mNativeContext.getActivity();
	String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
	int accessibility = (ContextCompat.checkSelfPermission(activity, permission) == 0) ?
			ACCESSIBILITY_AUTHORIZED :
			(
			 (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) ?
					ACCESSIBILITY_NEED_REQUEST_WITH_EXPALANATION :
					ACCESSIBILITY_NEED_REQUEST_WITHOUT_EXPLANATION
			);

	return accessibility;
    }

    public boolean GetCurrentGeoPosition() {
	int accessibility = CheckAccessibility();
	if (accessibility != ACCESSIBILITY_AUTHORIZED) {
	    return false;
	}

	// get current position

	Runnable updateTask = new Runnable() {
	    public void run() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);

		// Returns null when the provider has no cached fix yet, which is reported as an error.
		Location l = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (l == null) {
		    CallbackGetPosition(RESULT_ERROR, 0, 0);
		} else {
		    CallbackGetPosition(RESULT_OK, (float) l.getLatitude(), (float) l.getLongitude());
		}

		try {
		    // A null looper delivers the update on the calling thread's looper, here the main
		    // thread. If permission is revoked meanwhile, the SecurityException leaves only the
		    // last-known report.
		    mLocationManager.requestSingleUpdate(criteria, GeoLocation.this, null);
		} catch (SecurityException ex) {
		    //swallow exception
		}
	    }
	};

	// Returning true means only that the task was queued, not that a position was delivered.
	mNativeContext.getActivity().runOnUiThread(updateTask);

	return true;
    }

    public native void CallbackGetPosition(int result, float latitude, float longitude);

    /**
     * Cancels any outstanding single update; the singleton itself stays alive.
     */
    public void Shutdown() {
      mLocationManager.removeUpdates(this);
    }

    public void onLocationChanged(Location location) {
      CallbackGetPosition(RESULT_OK, (float) location.getLatitude(), (float) location.getLongitude());
    }
    public void onProviderDisabled(String provider) {
      System.out.println("[pgpl] LocationListener onProviderDisabled " + provider);
      // Reports an error only when the network provider itself is off; disabling other providers
      // is ignored.
      if (!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            CallbackGetPosition(RESULT_ERROR, 0, 0);
      }
    }
    public void onProviderEnabled(String provider) {
      System.out.println("[pgpl] Location Listener OnProviderEnabled");
    }
    public void onStatusChanged(String provider, int status, Bundle extras) {
      System.out.println("[pgpl] LocationListener. " + provider + "onStatus changed. New status = " + status);
    }
}
