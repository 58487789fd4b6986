/*
 * Collects the display and localisation settings of one push notification into an object whose
 * fields are fixed once it is built. The nested builder gathers values through chained setters,
 * and createNotification hands all twenty of them to the constructor in one fixed order. Fields
 * the builder never set stay null, so callers can tell a missing value from false or zero.
 * RemoteMessage.getNotification returns objects of this type for both platforms.
 */
package com.g5e.xpromo.messaging;

import android.net.Uri;

/**
 * Class to hold notification data for ADM and FCM in a uniform manner
 */
public class Notification {

    /**
     * Each field is final and assigned once in the constructor, so no setter exists on the built
     * object.
     */
    private final String title;
    private final String body;
    private final String icon;
    private final String color;
    private final String sound;
    private final String tag;
    private final String clickAction;
    private final String channelId;
    /**
     * Boxed types are used so that null can mean "never set". An unset flag reads as null, not
     * false, and an unset time or priority reads as null, not zero.
     */
    private final Boolean sticky;
    private final Long eventTime;
    private final Boolean localOnly;
    private final Integer notificationPriority;
    private final Boolean defaultSound;
    private final Integer visibility;
    private final Integer notificationCount;
    private final Uri image;
    private final String titleLocKey;
    /**
     * Both localisation argument arrays are stored as the references that were passed in, with no
     * copy made.
     */
    private final String[] titleLocArgs;
    private final String bodyLocKey;
    private final String[] bodyLocArgs;

    /**
     * The constructor takes its arguments by position, and the first eight are all Strings.
     * Passing body before title would still compile but would swap the two fields, so the builder
     * is the less error-prone way to create an instance.
     */
    public Notification(final String title,
                        final String body,
                        final String icon,
                        final String color,
                        final String sound,
                        final String tag,
                        final String clickAction,
                        final String channelId,
                        final Boolean sticky,
                        final Long eventTime,
                        final Boolean localOnly,
                        final Integer notificationPriority,
                        final Boolean defaultSound,
                        final Integer visibility,
                        final Integer notificationCount,
                        final Uri image,
                        final String titleLocKey,
                        final String[] titleLocArgs,
                        final String bodyLocKey,
                        final String[] bodyLocArgs) {
        // No argument is checked, so null is accepted for every field.
        this.title = title;
        this.body = body;
        this.icon = icon;
        this.color = color;
        this.sound = sound;
        this.tag = tag;
        this.clickAction = clickAction;
        this.channelId = channelId;
        this.sticky = sticky;
        this.eventTime = eventTime;
        this.localOnly = localOnly;
        this.notificationPriority = notificationPriority;
        this.defaultSound = defaultSound;
        this.visibility = visibility;
        this.notificationCount = notificationCount;
        this.image = image;
        this.titleLocKey = titleLocKey;
        this.titleLocArgs = titleLocArgs;
        this.bodyLocKey = bodyLocKey;
        this.bodyLocArgs = bodyLocArgs;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getSound() {
        return sound;
    }

    public String getTag() {
        return tag;
    }

    public String getClickAction() {
        return clickAction;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Returns a Boolean that may be null. Unboxing it straight into a boolean throws
     * NullPointerException when sticky was never set.
     */
    public Boolean getSticky() {
        return sticky;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public Boolean getLocalOnly() {
        return localOnly;
    }

    /**
     * The value is passed through unchanged. Nothing here limits it to a range or maps it to
     * platform constants.
     */
    public Integer getNotificationPriority() {
        return notificationPriority;
    }

    public Boolean getDefaultSound() {
        return defaultSound;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public Integer getNotificationCount() {
        return notificationCount;
    }

    public Uri getImage() {
        return image;
    }

    public String getTitleLocKey() {
        return titleLocKey;
    }

    /**
     * Returns the stored array itself. Writes to its elements change what this Notification
     * reports from then on.
     */
    public String[] getTitleLocArgs() {
        return titleLocArgs;
    }

    public String getBodyLocKey() {
        return bodyLocKey;
    }

    public String[] getBodyLocArgs() {
        return bodyLocArgs;
    }

    /**
     * Every field starts as null and changes only through its setter. A builder can be reused,
     * because building does not clear its state.
     */
    public static class NotificationBuilder {
        private String title;
        private String body;
        private String icon;
        private String color;
        private String sound;
        private String tag;
        private String clickAction;
        private String channelId;
        private Boolean sticky;
        private Long eventTime;
        private Boolean localOnly;
        private Integer notificationPriority;
        private Boolean defaultSound;
        private Integer visibility;
        private Integer notificationCount;
        private Uri image;
        private String titleLocKey;
        private String[] titleLocArgs;
        private String bodyLocKey;
        private String[] bodyLocArgs;

        /**
         * The arguments must appear in the same order as the constructor's parameters. Calling
         * this twice gives two separate Notifications with the current values, but they share any
         * array and Uri references.
         */
        public Notification createNotification() {
            return new Notification(this.title,
                    this.body,
                    this.icon,
                    this.color,
                    this.sound,
                    this.tag,
                    this.clickAction,
                    this.channelId,
                    this.sticky,
                    this.eventTime,
                    this.localOnly,
                    this.notificationPriority,
                    this.defaultSound,
                    this.visibility,
                    this.notificationCount,
                    this.image,
                    this.titleLocKey,
                    this.titleLocArgs,
                    this.bodyLocKey,
                    this.bodyLocArgs);
        }

        /**
         * Each setter stores its value and returns this, which lets calls be chained. For example,
         * new NotificationBuilder().setTitle("Hi").setBody("Text").createNotification() yields
         * title "Hi", body "Text" and null for the other eighteen fields.
         */
        public NotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NotificationBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public NotificationBuilder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public NotificationBuilder setColor(String color) {
            this.color = color;
            return this;
        }

        public NotificationBuilder setSound(String sound) {
            this.sound = sound;
            return this;
        }

        public NotificationBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public NotificationBuilder setClickAction(String clickAction) {
            this.clickAction = clickAction;
            return this;
        }

        public NotificationBuilder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        /**
         * Passing null sets the field back to its unset state, because no setter rejects null.
         */
        public NotificationBuilder setSticky(Boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        /**
         * The long value is stored as given, with no conversion between clocks or units.
         */
        public NotificationBuilder setEventTime(Long eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public NotificationBuilder setLocalOnly(Boolean localOnly) {
            this.localOnly = localOnly;
            return this;
        }

        public NotificationBuilder setNotificationPriority(Integer notificationPriority) {
            this.notificationPriority = notificationPriority;
            return this;
        }

        public NotificationBuilder setDefaultSound(Boolean defaultSound) {
            this.defaultSound = defaultSound;
            return this;
        }

        public NotificationBuilder setVisibility(Integer visibility) {
            this.visibility = visibility;
            return this;
        }

        public NotificationBuilder setNotificationCount(Integer notificationCount) {
            this.notificationCount = notificationCount;
            return this;
        }

        /**
         * The Uri is kept by reference and is neither parsed nor checked here.
         */
        public NotificationBuilder setImage(Uri image) {
            this.image = image;
            return this;
        }

        public NotificationBuilder setTitleLocKey(String titleLocKey) {
            this.titleLocKey = titleLocKey;
            return this;
        }

        /**
         * Stores the caller's array reference. Editing that array before createNotification
         * changes what the built Notification reports.
         */
        public NotificationBuilder setTitleLocArgs(String[] titleLocArgs) {
            this.titleLocArgs = titleLocArgs;
            return this;
        }

        public NotificationBuilder setBodyLocKey(String bodyLocKey) {
            this.bodyLocKey = bodyLocKey;
            return this;
        }

        /**
         * Like titleLocArgs, the array is kept by reference.
         */
        public NotificationBuilder setBodyLocArgs(String[] bodyLocArgs) {
            this.bodyLocArgs = bodyLocArgs;
            return this;
        }
    }
}
