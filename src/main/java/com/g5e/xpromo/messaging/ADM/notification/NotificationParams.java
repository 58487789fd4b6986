package com.g5e.xpromo.messaging.ADM.notification;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the notification fields ("a3l.notification.*") of a message's data.
 */
public class NotificationParams {
    /**
     * Never changed here; bundleWithNotificationParametersRemoved works on a copy.
     */
    private final Bundle data;

    public NotificationParams(Bundle data) {
        this.data = data;
    }

    public String getString(String key) {
        // null when the key is absent or holds a value that is not a String.
        return data.getString(key);
    }

    /**
     * "1" and "true" are true; anything else, or no value, is false.
     */
    public boolean getBoolean(String key) {
        String value = getString(key);
        // parseBoolean ignores case, so "TRUE" is true; "0", "yes" and null are false.
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public Long getLong(String key) {
        String value = getString(key);
        // Empty or missing gives null rather than 0, so callers can tell an unset field apart.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            Log.w("ADM", "Couldn't parse value of " + key + " (" + value + ") into a long");
            return null;
        }
    }

    private Integer getInteger(String key) {
        Long value = getLong(key);
        // intValue keeps the low 32 bits: 4294967297 becomes 1.
        return value == null ? null : value.intValue();
    }

    public Integer getNotificationCount() {
        return getInteger("a3l.notification.notification_count");
    }

    public Integer getNotificationPriority() {
        return getInteger("a3l.notification.notification_priority");
    }

    public Integer getVisibility() {
        return getInteger("a3l.notification.visibility");
    }

    /**
     * The format arguments of a localized field, given as a JSON array under key + "_loc_args".
     */
    public String[] getLocalizationArgs(String key) {
        String value = getString(key + "_loc_args");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(value);
            // Entries that are not strings become their text: ["a", 3] gives {"a", "3"}.
            String[] args = new String[array.length()];
            for (int i = 0; i < args.length; i++) {
                args[i] = array.optString(i);
            }
            return args;
        } catch (JSONException e) {
            Log.w("ADM", "Malformed " + key + "_loc_args: " + value);
            return null;
        }
    }

    /**
     * The app's string resource named by key + "_loc_key", formatted with the field's arguments;
     * the field's own text when there is no such resource.
     */
    public String getPossibleLocalizedString(Resources resources, String packageName, String key) {
        String locKey = getString(key + "_loc_key");
        if (!TextUtils.isEmpty(locKey)) {
            // getIdentifier returns 0 when the app has no string of that name.
            int id = resources.getIdentifier(locKey, "string", packageName);
            if (id != 0) {
                String[] args = getLocalizationArgs(key);
                // If the arguments do not match the resource's format, String.format throws.
                return args == null ? resources.getString(id) : resources.getString(id, (Object[]) args);
            }
            Log.w("ADM", key + "_loc_key resource " + locKey + " not found, using the default text");
        }
        // Also used when no _loc_key is given, and may be null.
        return getString(key);
    }

    /**
     * The message's data without its notification fields, for the intent that opens the app.
     */
    public Bundle bundleWithNotificationParametersRemoved() {
        // Copying first lets keys be removed from the copy while iterating the original's keySet.
        Bundle bundle = new Bundle(data);
        for (String key : data.keySet()) {
            // Only keys starting with the full prefix, including the final dot, are removed.
            if (key.startsWith("a3l.notification.")) {
                bundle.remove(key);
            }
        }
        return bundle;
    }
}
