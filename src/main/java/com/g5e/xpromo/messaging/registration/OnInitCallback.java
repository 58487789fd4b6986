/*
 * Callback that receives the outcome of a device registration attempt.
 */
package com.g5e.xpromo.messaging.registration;

public abstract class OnInitCallback {
    public abstract void onReady(InitCallbackResponse initCallbackResponse);
}
