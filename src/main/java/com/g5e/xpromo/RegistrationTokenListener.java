/*
 * Passes the finished token task to PushNotificationService.onTokenTaskComplete, which delivers
 * the token or logs the failure.
 */
package com.g5e.xpromo;

import com.g5e.xpromo.tasks.OnCompleteListener;
import com.g5e.xpromo.tasks.Task;

public final class RegistrationTokenListener implements OnCompleteListener<String> {
    @Override
    public final void onComplete(Task<String> task) {
        PushNotificationService.onTokenTaskComplete(task);
    }
}
