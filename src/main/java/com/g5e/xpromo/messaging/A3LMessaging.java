package com.g5e.xpromo.messaging;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.device.messaging.ADM;
import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.FCM.FCMMessagingHelper;
import com.g5e.xpromo.messaging.registration.DeviceRegistrar;
import com.g5e.xpromo.messaging.registration.OnInitCallback;
import com.g5e.xpromo.messaging.topicsubscription.TopicSubscriber;
import com.g5e.xpromo.messaging.util.A3LMessagingHelper;
import com.g5e.xpromo.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Class to help applications register for platform token or get subscribed to topic notifications.
 */
public class A3LMessaging {
    /**
     * Log tag shared by every static method in this class.
     */
    private static final String TAG = "A3LMessaging";
    // store current app context
    private static Context appContext;
    // store current platform, as detected by A3LMessagingHelper
    private static String currentPlatform = null;

    /**
     * Returns the current platform the application is running on.
     * The value is detected once and cached.

     * @param context - Application Context
     * @return platform
     */
    public static String getCurrentPlatform(@NonNull final Context context) {
        A3LMessagingHelper helper = new A3LMessagingHelper(new ADMMessagingHelper(), new FCMMessagingHelper());
        // The first detection wins. Later calls return the cached value even when given a
        // different context.
        if (currentPlatform == null) {
            currentPlatform = helper.getPlatform(context);
        }
        return currentPlatform;
    }

    /**
     * Perform registration of a device based on its platform.
     *
     * @param context - Application context
     * @param onInitCallback - call back function.
     */
    public static void getToken(@NonNull final Context context, @NonNull final OnInitCallback onInitCallback) {
        // Goes through getCurrentPlatform, so this registration reuses a platform already detected
        // by init when there is one.
        final String platform = getCurrentPlatform(context);
        final DeviceRegistrar deviceRegistrar = new DeviceRegistrar();
        deviceRegistrar.startDeviceRegistration(context, onInitCallback, platform);
    }

    /**
     * Run this method at the beginning of main activity.
     * This is used by application to
     * - store the application context to possibly use in other methods
     * - detect the current platform
     * - register this device to get messages based on its platform (ADM or FCM)
     *
     * @param appContext - Application Context
     * @param onInitCallback - callback passed on to the device registration.
     */
    public static void init(@NonNull final Context appContext, OnInitCallback onInitCallback) {
        // Kept for the static methods that take no context parameter.
        A3LMessaging.appContext = appContext;

        A3LMessagingHelper helper = new A3LMessagingHelper(new ADMMessagingHelper(), new FCMMessagingHelper());
        // Runs before platform detection, so the service class name is populated before any
        // registration starts.
        helper.populateA3LMessagingServiceClassName(appContext);
        // Detection always reruns here and replaces any value cached earlier by
        // getCurrentPlatform.
        currentPlatform = helper.getPlatform(appContext);
        Log.d(TAG, "Current platform: " + currentPlatform);
        DeviceRegistrar deviceRegistrar = new DeviceRegistrar();
        deviceRegistrar.startDeviceRegistration(appContext, onInitCallback, currentPlatform);
    }

    /**
     * Subscribe devices to different topics in a platform independent way.
     *
     * @param toTopic Topic string
     * @return Task
     **/
    public static Task<Void> subscribeToTopic(@NonNull final String toTopic) {
        // appContext and currentPlatform come from init. Before init both are still null and are
        // passed on as null.
        return (new TopicSubscriber()).subscribeToTopic(appContext, currentPlatform, toTopic);
    }

    /**
     * Unsubscribe devices to different topics in a platform independent way.
     *
     * @param fromTopic Topic string
     * @return Task
     **/
    public static Task<Void> unsubscribeFromTopic(@NonNull final String fromTopic) {
        // Relies on the same init-time state as subscribeToTopic.
        return (new TopicSubscriber()).unsubscribeFromTopic(appContext, currentPlatform, fromTopic);
    }

    /**
     * Returns an instance of ADM.
     * @param context - Application Context
     * @return ADM instance
     */
    public ADM getADMInstance(@NonNull final Context context) {
        // A fresh helper is built on each call. This is an instance method, unlike the static API
        // above.
        ADM admInstance = (new ADMMessagingHelper()).getADMInstance(context);
        return admInstance;
    }

    /**
     * Returns an instance of FCM.
     * @return FCM instance
     */
    public FirebaseMessaging getFCMInstance() {
        FirebaseMessaging fcmInstance = FirebaseMessaging.getInstance();
        return fcmInstance;
    }

    /**
     * Returns the registration token.
     * @return token
     */
    public static Task<String> getToken() {
        final DeviceRegistrar deviceRegistrar = new DeviceRegistrar();
        // Uses the context and platform stored by init rather than detecting them again.
        return deviceRegistrar.getToken(appContext, currentPlatform);
    }
}
