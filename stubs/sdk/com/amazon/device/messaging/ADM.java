// Stand-in for Amazon Device Messaging (ADM): supported only where a test says so. Registering
// hands out the registration id a test's own call sets (an error when there is none); topics need
// a registered device. ADM answers with its registration broadcast to the app.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class ADM {
    public static boolean supported;
    public static String registrationId;
    public static final Set<String> topics = new HashSet<>();
    private final Context context;
    private boolean registered;

    public ADM(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        return supported;
    }

    public String getRegistrationId() {
        return registered ? registrationId : null;
    }

    public void startRegister() {
        Intent answer = answer();
        if (registrationId != null) {
            registered = true;
            answer.putExtra("registration_id", registrationId);
        } else {
            answer.putExtra("error", "SERVICE_NOT_AVAILABLE");
        }
        send(answer);
    }

    public void subscribeToTopic(String topic) {
        changeTopic(topic, true);
    }

    public void unsubscribeFromTopic(String topic) {
        changeTopic(topic, false);
    }

    private void changeTopic(String topic, boolean subscribe) {
        Intent answer = answer().putExtra("Subscription", subscribe);
        if (getRegistrationId() == null) {
            answer.putExtra("error", "NOT_REGISTERED");
        } else {
            if (subscribe)
                topics.add(topic);
            else
                topics.remove(topic);
            answer.putExtra("topic", topic);
        }
        send(answer);
    }

    private Intent answer() {
        return new Intent("com.amazon.device.messaging.intent.REGISTRATION").addCategory(context.getPackageName());
    }

    private void send(Intent answer) {
        context.sendBroadcast(answer, "com.amazon.device.messaging.permission.SEND");
    }
}
