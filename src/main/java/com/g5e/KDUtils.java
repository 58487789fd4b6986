/*
 * Static helpers for the native windows and activity. They give screen metrics that follow the
 * activity's requested orientation, a tablet test based on the physical diagonal, cache path and
 * manifest meta-data lookups, and a way to turn a URL into a view or mail Intent. Metrics are
 * cached in a static field by the first call whose dimensions already match the orientation, so
 * isTablet and later callers see the same values. Localized strings and environment values come
 * from natives.
 */
package com.g5e;

import mail.ParseException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public abstract class KDUtils {
    /**
     * Holds the first metrics whose width and height already matched the activity's requested
     * orientation; nothing here resets it, so later orientation changes leave it as it is.
     */
    public static DisplayMetrics cachedMetrics;

    public synchronized static DisplayMetrics getDisplayMetrics(Context context) {
        if(cachedMetrics != null)
            return cachedMetrics;

        // Get the real screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();

        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Real metrics include the system bars, giving the full panel size.
        display.getRealMetrics(displayMetrics);

        // Swap dimensions that don't match the requested orientation; only matching metrics are cached.
        if(context instanceof Activity) {
            boolean isPortrait = false;
            boolean isLandscape = false;
            Activity activity = (Activity) context;

            // Any other orientation, such as unspecified or sensor, leaves both flags false, so
            // the metrics are cached unchanged.
            switch (activity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    isLandscape = true;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    isPortrait = true;
                    break;
            }

            // Example: landscape requested while the display reports 1080x2340 gives 2340x1080,
            // and this swapped result is returned but not cached. A context that is not an
            // Activity is never cached either.
            if(isLandscape && (displayMetrics.widthPixels < displayMetrics.heightPixels) || isPortrait && (displayMetrics.widthPixels > displayMetrics.heightPixels)) {
                final int temp = displayMetrics.widthPixels;
                displayMetrics.widthPixels = displayMetrics.heightPixels;
                displayMetrics.heightPixels = temp;
            }
            else {
                cachedMetrics = displayMetrics;
            }
        }

        return displayMetrics;
    }

    public static boolean isTablet(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        final double compressedDiagonalThreshold = 7.0;

        // compute diagonal size in inches
        float inchRatio = (dm.heightPixels * dm.heightPixels + dm.widthPixels * dm.widthPixels) / (dm.xdpi * dm.ydpi);

        // Check screen size
        return Math.sqrt(inchRatio) >= compressedDiagonalThreshold;
    }

    public static native String getLocalized(String key);
    public static native String getEnvironment(String name);

	@SuppressWarnings("HardcodedFileSeparator")
    public static String getCachePath(Context context) {
		try {
			// Any failure falls back to a path built from the data directory and package name;
			// that path ends with a slash, unlike the normal result.
			return context.getCacheDir().getAbsolutePath();
		} catch (Throwable ignored) {
		}

		return Environment.getDataDirectory().getAbsolutePath() + "/data/" + context.getPackageName() + "/cache/";
	}

	public static String getMetaDataString(Context context, String key) {
        Bundle metaData = null;
	    if(context instanceof Activity) {
	        try {
                // Activity-level meta-data wins; a failure or a missing bundle falls back to the
                // application's meta-data.
                metaData = context.getPackageManager().getActivityInfo(((Activity) context).getIntent().getComponent(), PackageManager.GET_META_DATA).metaData;
            } catch(Throwable ignored) {
            }
        }

	    if(metaData == null ) {
            try {
                metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (Throwable ignored) {
            }
        }

		try {
		    Object value = metaData.get(key);
		    if(value instanceof Integer) {
                // An integer value is taken as a raw resource id; the \A delimiter makes the
                // scanner return the whole resource as one token, and an empty resource gives "".
                try(Scanner scanner = new Scanner(context.getResources().openRawResource((Integer) value)).useDelimiter("\\A")) {
                    return scanner.hasNext() ? scanner.next() : "";
                }
            }
            else
                return value.toString();
		} catch (Throwable ignored) {
			// Any failure, a missing key or missing meta-data included, gives null.
			return null;
		}
	}

    public static Intent createIntentFromUrl(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new-task flag is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(uri);
        String action = sanitizer.getValue("intent");
        if(action != null) {
            // The intent parameter sets the action and is cut from the URI: path?intent=A&b=1
            // becomes path?b=1 with action A, and path?b=1&intent=A becomes path?b=1.
            uri = uri.replace("?intent=" + action + "&", "?").replace("?intent=" + action, "").replace("&intent=" + action, "");
            intent.setAction(action);
        }

        Uri data = Uri.parse(uri);
        // An empty URI leaves the Intent without data.
        if(!Uri.EMPTY.equals(data)) {
            intent.setData(data);

            if(uri != null && uri.startsWith("mailto:")) {
                if(!uri.startsWith("mailto:"))
                    throw new ParseException("Not a mailto scheme");

                // Parse the mailto headers; the address part is merged into "to".
                Uri mailToUri = Uri.parse(uri.substring(7));
                Map<String, String> params = new HashMap<>();
                String query = mailToUri.getEncodedQuery();
                if(query != null) {
                    for(String pair : query.split("&")) {
                        String[] parts = pair.split("=");
                        // Keys are decoded and lower-cased; a pair without a value maps to null,
                        // and a repeated key keeps its last value.
                        if(parts.length != 0)
                            params.put(Uri.decode(parts[0]).toLowerCase(Locale.ROOT), parts.length > 1 ? Uri.decode(parts[1]) : null);
                    }
                }

                final String to = mailToUri.getPath();
                if(to != null) {
                    String existingTo = params.get("to");
                    // The address before the query comes first: mailto:A?to=B ends with to set to
                    // "A, B".
                    params.put("to", existingTo != null ? to + ", " + existingTo : to);
                }

                // Without a body, the Intent stays a view of the mailto URI.
                String body = params.get("body");
                if(body != null) {
                    // With this system feature, the mail stays a mailto URI: markup is stripped
                    // from the body, and every header, the merged to included, is re-encoded in
                    // map order into a query with no address part.
                    if(context.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE") ) {
                        params.put("body", Html.fromHtml(body).toString());
                        StringBuilder stringBuilder = new StringBuilder("mailto:?");
                        for(Map.Entry<String, String> entry : params.entrySet()) {
                            stringBuilder.append(Uri.encode(entry.getKey()));
                            stringBuilder.append('=');
                            stringBuilder.append(Uri.encode(entry.getValue()));
                            stringBuilder.append('&');
                        }
                        intent.setData(Uri.parse(stringBuilder.toString()));
                    }
                    else {
                        // Otherwise the Intent becomes ACTION_SEND with extras. A body starting
                        // with <html> is sent as both styled text and raw HTML, except on devices
                        // whose manufacturer matches the checked name, which get only the raw
                        // body.
                        boolean contentIsHtml = body.startsWith("<html>");
                        boolean isAmazonDevice = Build.MANUFACTURER.equalsIgnoreCase("amazon");

                        String value = params.get("to");
                        if(value != null && !value.isEmpty())
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { value });
                        value = params.get("cc");
                        if(value != null && !value.isEmpty())
                            intent.putExtra(Intent.EXTRA_CC, new String[] { value });
                        value = params.get("subject");
                        if(value != null && !value.isEmpty())
                            intent.putExtra(Intent.EXTRA_SUBJECT, value);

                        if(contentIsHtml && !isAmazonDevice) {
                            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
                            intent.putExtra(Intent.EXTRA_HTML_TEXT, body);
                        }
                        else
                            intent.putExtra(Intent.EXTRA_TEXT, body);

                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType(contentIsHtml ? "text/html" : "text/plain");
                    }
                }
            }
        }

        return intent;
    }

}
