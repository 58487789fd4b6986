/*
 * Chooses the push platform by an exact string, ADM_PLATFORM or FCM_PLATFORM, and delegates token
 * fetching or device registration to that platform's registrar. getToken returns a Task, which
 * fails at once for any other name. startDeviceRegistration runs the registrar on a new thread and
 * delivers the result through an OnInitCallback. sendCallBackResponse is the shared exit the
 * registrars use to build an InitCallbackResponse and hand it to the callback.
 */
package com.g5e.xpromo.messaging.registration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.ADM.registration.ADMRegistrar;
import com.g5e.xpromo.messaging.FCM.registration.FCMRegistrar;
import com.g5e.xpromo.messaging.exception.PlatformNotSupportedException;
import com.g5e.xpromo.tasks.Task;
import com.g5e.xpromo.tasks.TaskCompletionSource;

public class DeviceRegistrar {
    private final String TAG = "DeviceRegistrar";

    /**
     * Returns a task that has already failed, so callers handle an unknown platform through the
     * same failure path as a failed fetch.
     */
    private Task<String> getPlatformNotFoundExceptionTask() {
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();

        PlatformNotSupportedException exception = new PlatformNotSupportedException("None of the valid platforms available.");

        taskCompletionSource.setException(exception);

        return taskCompletionSource.getTask();
    }

    public Task<String> getToken(Context context, String platformName){
        if ("ADM_PLATFORM".equals(platformName)){
            ADMRegistrar admRegistrar = new ADMRegistrar();
            return admRegistrar.getToken(context);
        }

        if ("FCM_PLATFORM".equals(platformName)){
            FCMRegistrar fcmRegistrar = new FCMRegistrar();
            return fcmRegistrar.getToken();
        }

        return getPlatformNotFoundExceptionTask();
    }

    public void sendCallBackResponse(OnInitCallback onInitCallback, String status, String errorMessage, Exception exception, String token) {
        // With a null callback the response is dropped instead of causing a NullPointerException.
        if (onInitCallback != null) {
            InitCallbackResponse initCallbackResponse = new InitCallbackResponse(status, errorMessage, exception, token);
            onInitCallback.onReady(initCallbackResponse);
        }
    }

    public void startDeviceRegistration(@NonNull final Context context, @NonNull final OnInitCallback onInitCallback, @NonNull final String currentPlatform) {
        new Thread() {
            @Override
            public void run() {
                if ("ADM_PLATFORM".equals(currentPlatform)) {
                    new ADMRegistrar().registerDevice(context, onInitCallback);
                    return;
                }

                // For FCM the thread only starts the token request; the callback runs later from
                // that request's completion listener.
                if ("FCM_PLATFORM".equals(currentPlatform)) {
                    new FCMRegistrar().registerDevice(onInitCallback);
                }
            }
        }.start();
    }
}
