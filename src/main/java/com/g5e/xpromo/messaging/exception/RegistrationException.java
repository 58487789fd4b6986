/*
 * Unchecked exception that FCMRegistrar uses when a failed token fetch reports no exception of its
 * own.
 */
package com.g5e.xpromo.messaging.exception;

public class RegistrationException extends RuntimeException {
    private String message;

    public RegistrationException() {
    }

    public RegistrationException(String message) {
        super(message);
        this.message = message;
    }
}
