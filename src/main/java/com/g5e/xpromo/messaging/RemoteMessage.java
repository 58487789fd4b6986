package com.g5e.xpromo.messaging;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.ADM.messaging.ADMRemoteMessage;
import com.g5e.xpromo.messaging.FCM.FCMMessagingHelper;
import com.g5e.xpromo.messaging.exception.InvalidConfigException;

import java.util.Map;

/**
 * Class to hold ADM or FCM message data in a uniform class.
 */
public class RemoteMessage {
    /**
     * These two strings must match the "MESSAGE_PLATFORM_TYPE" extra written by the platform
     * receivers. They are also the switch labels below.
     */
    private static final String ADM_REMOTE_MESSAGE = "ADM_REMOTE_MESSAGE";
    private static final String FCM_REMOTE_MESSAGE = "FCM_REMOTE_MESSAGE";

    /**
     * At most one of the two platform messages is set, and remoteMessageType says which one.
     */
    private ADMRemoteMessage admRemoteMessage;
    private com.google.firebase.messaging.RemoteMessage fcmRemoteMessage;
    private String remoteMessageType;

    /**
     *  Creates a remote message from an ADM or FCM intent that are received from
     *  broadcast receivers from different platforms. The intent needs to have the following
     *  extra fields:
     *  - "MESSAGE_PLATFORM_TYPE", set to "FCM_REMOTE_MESSAGE" or "ADM_REMOTE_MESSAGE"
     *  - "ORIGINAL_FCM_REMOTE_MESSAGE" for FCM messages
     *  */
    public static RemoteMessage createRemoteMessage(@NonNull final Intent intent) {
        // Reads extras without a null check, so the intent must carry extras.
        final String intentPlatformType = intent.getExtras().getString("MESSAGE_PLATFORM_TYPE");
        RemoteMessage remoteMessage;

        if (ADM_REMOTE_MESSAGE.equals(intentPlatformType)) {
            remoteMessage = createRemoteMessageFromADMIntent(intent);
        } else if (FCM_REMOTE_MESSAGE.equals(intentPlatformType)) {
            // The FCM message is passed as a Parcelable extra rather than being rebuilt from
            // separate fields.
            com.google.firebase.messaging.RemoteMessage fcmRemoteMessage = intent.getParcelableExtra("ORIGINAL_FCM_REMOTE_MESSAGE");
            remoteMessage = createRemoteMessageFromFCMRemoteMessage(fcmRemoteMessage);
        } else {
            // An absent or unknown platform type is rejected here, so no message with an
            // unrecognised type is built.
            throw new InvalidConfigException("Invalid Message Platform Type");
        }

        return remoteMessage;
    }

    private static RemoteMessage createRemoteMessageFromADMIntent(@NonNull final Intent admIntent) {
        RemoteMessage remoteMessage = new RemoteMessage();
        remoteMessage.remoteMessageType = ADM_REMOTE_MESSAGE;
        // ADM fields are parsed from the whole extras bundle by the builder.
        remoteMessage.admRemoteMessage = new ADMRemoteMessage.ADMRemoteMessageBuilder(admIntent.getExtras()).build();

        return remoteMessage;
    }

    private static RemoteMessage createRemoteMessageFromFCMRemoteMessage(@NonNull final com.google.firebase.messaging.RemoteMessage fcmRemoteMessage) {
        RemoteMessage remoteMessage = new RemoteMessage();
        remoteMessage.remoteMessageType = FCM_REMOTE_MESSAGE;
        remoteMessage.fcmRemoteMessage = fcmRemoteMessage;

        return remoteMessage;
    }

    /**
     * Get the Collapse Key for this message. Null will be returned for ADM.
     */
    public String getCollapseKey() {
        // Every getter branches on remoteMessageType. A new platform needs a case in each switch.
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return null;
            case FCM_REMOTE_MESSAGE:
                return fcmRemoteMessage.getCollapseKey();
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Get the data payload for this message.
     */
    @NonNull
    public Map<String, String> getData() {
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return admRemoteMessage.getData();
            case FCM_REMOTE_MESSAGE:
                return fcmRemoteMessage.getData();
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Get the sender ID for this message. Null will be returned for ADM.
     */
    public String getFrom() {
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return null;
            case FCM_REMOTE_MESSAGE:
                return fcmRemoteMessage.getFrom();
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Get the message ID for this message. Null will be returned for ADM.
     */
    public String getMessageId() {
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return null;
            case FCM_REMOTE_MESSAGE:
                return fcmRemoteMessage.getMessageId();
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Get the message type for this message. Null will be returned for ADM.
     */
    public String getMessageType() {
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return null;
            case FCM_REMOTE_MESSAGE:
                return fcmRemoteMessage.getMessageType();
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Get the {@link Notification} object for this message.
     */
    public Notification getNotification() {
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return admRemoteMessage.getNotification();
            case FCM_REMOTE_MESSAGE:
                // The FCM notification is converted to the shared Notification type on each call.
                return FCMMessagingHelper.transformFCMNotificationToA3LNotification(fcmRemoteMessage.getNotification());
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Gets original priority of the message. Default to zero for ADM.
     **/
    public int getOriginalPriority() {
        // Returns 0 for unknown, 1 for high and 2 for normal.
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return 0;
            case FCM_REMOTE_MESSAGE:
                int priority = 0;
                BaseBundle extras = fcmRemoteMessage.toIntent().getExtras();
                // The original priority is preferred, with a fallback to the requested
                // "google.priority".
                String priorityStr = extras.getString("google.original_priority");
                if (priorityStr == null) {
                    priorityStr = extras.getString("google.priority");
                }

                // Any other string, or no value at all, leaves the result at 0.
                if ("high".equals(priorityStr)) {
                    priority = 1;
                } else if ("normal".equals(priorityStr)) {
                    priority = 2;
                }
                return priority;
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Gets the priority of the message. Defaults to zero for ADM.
     */
    public int getPriority() {
        // Uses the same 0/1/2 scale as getOriginalPriority, but reflects the priority actually
        // delivered.
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return 0;
            case FCM_REMOTE_MESSAGE:
                int priority = 0;
                BaseBundle extras = fcmRemoteMessage.toIntent().getExtras();
                // The delivered priority takes precedence when present.
                String priorityStr = extras.getString("google.delivered_priority");
                if (priorityStr == null) {
                    // A reduced-priority flag of "1" yields 2 (normal). priorityStr stays null, so
                    // the checks below leave that 2 unchanged.
                    if ("1".equals(extras.getString("google.priority_reduced"))) {
                        priority = 2;
                    } else {
                        priorityStr = extras.getString("google.priority");
                    }
                }

                // Only reached with a string when the delivered priority or "google.priority" was
                // present.
                if ("high".equals(priorityStr)) {
                    priority = 1;
                } else if ("normal".equals(priorityStr)) {
                    priority = 2;
                }
                return priority;
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Get the remote message type, either FCM or ADM in a String
     **/
    public String getRemoteMessageType() {
        return this.remoteMessageType;
    }
    
    /**
     * Get the sender ID. Null will be returned for ADM.
     */
    public String getSenderId() {
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return null;
            case FCM_REMOTE_MESSAGE:
                // Read from the message's intent extras, so an absent key gives null.
                return fcmRemoteMessage.toIntent().getExtras().getString("google.c.sender.id");
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Get the time the message was sent. For ADM, zero will be returned.
     */
    public long getSentTime() {
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return 0;
            case FCM_REMOTE_MESSAGE:
                Bundle extras = fcmRemoteMessage.toIntent().getExtras();
                // The value may arrive as a Long or as a numeric string, so both forms are
                // accepted.
                Object value = extras.get("google.sent_time");
                if (value instanceof Long) {
                    return ((Long)value).longValue();
                }

                if (value instanceof String) {
                    try {
                        // For example, "1700000000000" parses to that long value. Non-numeric text
                        // is logged and gives 0.
                        return Long.parseLong((String)value);
                    } catch (NumberFormatException e) {
                        Log.w("FirebaseMessaging", "Invalid sent time: " + value);
                    }
                }
                // Any other type, or no value at all, gives 0, the same as ADM.
                return 0;
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Get the to field for this message. Null will be returned for ADM.
     */
    public String getTo() {
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return null;
            case FCM_REMOTE_MESSAGE:
                return fcmRemoteMessage.toIntent().getExtras().getString("google.to");
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }

    /**
     * Get the time to live value for this message. Zero will be returned for ADM.
     */
    public int getTtl() {
        switch (remoteMessageType) {
            case ADM_REMOTE_MESSAGE:
                return 0;
            case FCM_REMOTE_MESSAGE:
                Bundle extras = fcmRemoteMessage.toIntent().getExtras();
                // Like the sent time, the TTL may be an Integer or a string.
                Object value = extras.get("google.ttl");
                if (value instanceof Integer) {
                    return ((Integer)value).intValue();
                }

                if (value instanceof String) {
                    try {
                        // For example, "3600" becomes 3600. A malformed value is logged and falls
                        // through to 0.
                        return Integer.parseInt((String)value);
                    } catch (NumberFormatException e) {
                        Log.w("FirebaseMessaging", "Invalid TTL: " + value);
                    }
                }
                // A missing TTL is reported as 0, so it cannot be told apart from a real zero.
                return 0;
            default:
                throw new InvalidConfigException("Invalid Message Platform Type");
        }
    }
}
