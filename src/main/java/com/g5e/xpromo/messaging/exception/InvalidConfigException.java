/*
 * Unchecked exception for an invalid configuration; the no-argument form leaves the message null.
 */
package com.g5e.xpromo.messaging.exception;

public class InvalidConfigException extends RuntimeException {
    private String message;

    public InvalidConfigException() {
    }

    public InvalidConfigException(String message) {
        super(message);
        this.message = message;
    }
}
