/*
 * Unchecked exception that DeviceRegistrar and TopicSubscriber use to fail a task for an unknown
 * platform name.
 */
package com.g5e.xpromo.messaging.exception;

public class PlatformNotSupportedException extends RuntimeException {
    private String message;

    public PlatformNotSupportedException() {
    }

    public PlatformNotSupportedException(String message) {
        super(message);
        this.message = message;
    }
}
