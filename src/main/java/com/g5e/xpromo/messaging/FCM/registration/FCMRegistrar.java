/*
 * Fetches the Firebase messaging token in two styles. getToken mirrors the Play Services task into
 * the library's own Task through a TaskCompletionSource. registerDevice instead reports the
 * outcome to an OnInitCallback through DeviceRegistrar. Both start the same asynchronous token
 * request and finish in a completion listener, which the public static on...Complete methods route
 * to private handlers that take typed tasks.
 */
package com.g5e.xpromo.messaging.FCM.registration;

import android.util.Log;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.exception.RegistrationException;
import com.g5e.xpromo.messaging.registration.DeviceRegistrar;
import com.g5e.xpromo.messaging.registration.OnInitCallback;
import com.g5e.xpromo.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FCMRegistrar {
    private final static String TAG = "FCMMessagingHelper";

    public com.g5e.xpromo.tasks.Task<String> getToken(){
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenComplete(taskCompletionSource, task));

        return taskCompletionSource.getTask();
    }

    public void registerDevice(@NonNull OnInitCallback callback) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onRegisterDeviceComplete(callback, task));

    }

    public static void onTokenComplete(TaskCompletionSource taskCompletionSource, Task task){
        handleTokenResult(taskCompletionSource, task);
    }

    public static void onRegisterDeviceComplete(OnInitCallback onInitCallback, Task task){
        handleRegisterDeviceResult(onInitCallback, task);
    }

    /**
     * Copies success or failure across unchanged, so a caller of getToken sees either the token
     * string or the exception Firebase reported.
     */
    private static void handleTokenResult(TaskCompletionSource<String> tcs, Task<String> task) {
        if (task.isSuccessful())
            tcs.setResult(task.getResult());
        else
            tcs.setException(task.getException());
    }

    private static void handleRegisterDeviceResult(OnInitCallback onInitCallback, Task<String> task){
        DeviceRegistrar deviceRegistrar = new DeviceRegistrar();

        if (!task.isSuccessful()) {
            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
            // A failed task may carry no exception. In that case a RegistrationException with a
            // fixed message is built, so the callback still receives a non-null exception on
            // failure.
            if (task.getException() != null)
                deviceRegistrar.sendCallBackResponse(onInitCallback, "FAIL", task.getException().getMessage(), task.getException(), null);
            else
                deviceRegistrar.sendCallBackResponse(onInitCallback, "FAIL", "Unknown error occurred", new RegistrationException("Unknown error occurred"), null);
            return;
        }
        String token = task.getResult();
        // Success reports status SUCCESS with the token and null error fields, which
        // InitCallbackResponse.isSuccessful recognises.
        deviceRegistrar.sendCallBackResponse(onInitCallback, "SUCCESS", null, null, token);

    }
}
