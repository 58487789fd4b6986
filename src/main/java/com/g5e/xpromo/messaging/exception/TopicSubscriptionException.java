/*
 * Unchecked exception for a failed topic subscription; the no-argument form leaves the message
 * null.
 */
package com.g5e.xpromo.messaging.exception;

public class TopicSubscriptionException extends RuntimeException {
    private String message;

    public TopicSubscriptionException() {
    }

    public TopicSubscriptionException(String message) {
        super(message);
        this.message = message;
    }
}
