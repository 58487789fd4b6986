package com.g5e.xpromo.messaging.ADM.registration;

import android.content.Context;

import com.amazon.device.messaging.ADM;
import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.ADM.EventReceiver;
import com.g5e.xpromo.messaging.exception.RegistrationException;
import com.g5e.xpromo.messaging.registration.DeviceRegistrar;
import com.g5e.xpromo.messaging.registration.OnInitCallback;
import com.g5e.xpromo.tasks.Task;
import com.g5e.xpromo.tasks.TaskCompletionSource;

/**
 * Registers the device with ADM and waits for its answer on a worker thread.
 */
public class ADMRegistrar {

    /**
     * Returns at once. The task completes on a worker thread with the token, or with a
     * RegistrationException, because register blocks until ADM answers.
     */
    public Task<String> getToken(Context context) {
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        new Thread(() -> {
            EventReceiver result = register(context);
            // A token means success. Otherwise register has always set an error, either an
            // interrupt or TIMEOUT, so the exception always carries a message.
            if (result.getRegistrationToken() != null) {
                taskCompletionSource.setResult(result.getRegistrationToken());
            } else {
                taskCompletionSource.setException(new RegistrationException(result.getError()));
            }
        }).start();
        return taskCompletionSource.getTask();
    }

    /**
     * Blocks until ADM answers; DeviceRegistrar calls it on its own thread.
     */
    public void registerDevice(Context context, OnInitCallback onInitCallback) {
        // This runs on the caller's thread. SUCCESS passes only the token, and FAIL passes the
        // error text with a matching exception.
        EventReceiver result = register(context);
        DeviceRegistrar deviceRegistrar = new DeviceRegistrar();
        if (result.getRegistrationToken() != null) {
            deviceRegistrar.sendCallBackResponse(onInitCallback, "SUCCESS", null, null, result.getRegistrationToken());
        } else {
            deviceRegistrar.sendCallBackResponse(onInitCallback, "FAIL", result.getError(), new RegistrationException(result.getError()), null);
        }
    }

    /**
     * A device already registered answers at once; otherwise the answer is ADM's registration
     * broadcast, or an error when none came in time.
     */
    private EventReceiver register(Context context) {
        ADMMessagingHelper helper = new ADMMessagingHelper();
        ADM adm = helper.getADMInstance(context);
        // A stored registration id skips startRegister and the receiver entirely.
        String registrationId = adm.getRegistrationId();
        if (registrationId != null) {
            EventReceiver result = new EventReceiver();
            result.setRegistrationToken(registrationId);
            return result;
        }
        // The receiver is registered before startRegister, so ADM's broadcast has somewhere to
        // land.
        EventReceiver eventReceiver = helper.getRegisteredEventReceiver(context);
        try {
            // Held while registering, so the answer cannot come before the wait begins.
            synchronized (eventReceiver) {
                adm.startRegister();
                eventReceiver.awaitAction();
            }
        } catch (InterruptedException e) {
            eventReceiver.setError(e.toString());
        } finally {
            // The receiver is unregistered on every path, including an interrupt, so no receiver
            // outlives this call.
            context.unregisterReceiver(eventReceiver);
        }
        // An interrupt has already set an error here. So TIMEOUT marks only a wait that ended with
        // no answer at all.
        if (eventReceiver.getRegistrationToken() == null && eventReceiver.getError() == null) {
            eventReceiver.setError("TIMEOUT");
        }
        return eventReceiver;
    }
}
