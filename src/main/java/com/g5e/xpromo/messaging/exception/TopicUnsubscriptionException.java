/*
 * Unchecked exception for a failed topic unsubscription; the no-argument form leaves the message
 * null.
 */
package com.g5e.xpromo.messaging.exception;

public class TopicUnsubscriptionException extends RuntimeException {
    private String message;

    public TopicUnsubscriptionException() {
    }

    public TopicUnsubscriptionException(String message) {
        super(message);
        this.message = message;
    }
}
