// Part of the Firebase Cloud Messaging stand-in (see FirebaseMessagingService): a message is the
// intent's extras; "google.*", "gcm.*", "from", "message_type" and "collapse_key" are FCM's own
// fields, the rest is the data, and the "gcm.n.*" fields are its notification.
package com.google.firebase.messaging;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage implements Parcelable {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        // A non-String value goes in as null, since Bundle.getString gives null for it; the
        // library leaves such keys out.
        for (String key : bundle.keySet())
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                    && !key.equals("message_type") && !key.equals("collapse_key"))
                data.put(key, bundle.getString(key));
        return data;
    }

    public String getCollapseKey() {
        return bundle.getString("collapse_key");
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    /**
     * Any "gcm.n." key makes a Notification here; the library needs "gcm.n.e" to be "1" and also
     * reads the older "gcm.notification." prefix.
     */
    public Notification getNotification() {
        for (String key : bundle.keySet())
            if (key.startsWith("gcm.n."))
                return new Notification(bundle);
        return null;
    }

    public Intent toIntent() {
        return new Intent().putExtras(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel source) {
            return new RemoteMessage(source.readBundle(RemoteMessage.class.getClassLoader()));
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };

    public static class Notification {
        private final Bundle bundle;

        Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        private String get(String field) {
            return bundle.getString("gcm.n." + field);
        }

        /**
         * Non-numeric text throws NumberFormatException here, where the library gives null;
         * integer() also wraps "5000000000" to 705032704.
         */
        private Long number(String field) {
            String value = get(field);
            return value == null ? null : Long.valueOf(value);
        }

        private Integer integer(String field) {
            Long value = number(field);
            return value == null ? null : value.intValue();
        }

        private String[] args(String field) {
            String value = get(field);
            if (value == null)
                return null;
            try {
                JSONArray array = new JSONArray(value);
                String[] args = new String[array.length()];
                for (int i = 0; i < args.length; i++)
                    args[i] = array.getString(i);
                return args;
            } catch (JSONException e) {
                return null;
            }
        }

        public String getTitle() { return get("title"); }
        public String getTitleLocalizationKey() { return get("title_loc_key"); }
        public String[] getTitleLocalizationArgs() { return args("title_loc_args"); }
        public String getBody() { return get("body"); }
        public String getBodyLocalizationKey() { return get("body_loc_key"); }
        public String[] getBodyLocalizationArgs() { return args("body_loc_args"); }
        public String getIcon() { return get("icon"); }
        public Uri getImageUrl() { return get("image") == null ? null : Uri.parse(get("image")); }
        public String getSound() { return get("sound"); }
        public String getTag() { return get("tag"); }
        public String getColor() { return get("color"); }
        public String getClickAction() { return get("click_action"); }
        public String getChannelId() { return get("android_channel_id"); }
        public Integer getNotificationPriority() { return integer("notification_priority"); }
        public Integer getVisibility() { return integer("visibility"); }
        public Integer getNotificationCount() { return integer("notification_count"); }
        public Long getEventTime() { return number("event_time"); }
        public boolean getSticky() { return "1".equals(get("sticky")); }
        public boolean getLocalOnly() { return "1".equals(get("local_only")); }
        public boolean getDefaultSound() { return "1".equals(get("default_sound")); }
    }
}
