/*
 * Immutable result of a device registration, holding the status, error message, exception and
 * token passed to an OnInitCallback.
 */
package com.g5e.xpromo.messaging.registration;

public class InitCallbackResponse {
    private final String errorMessage;
    private final Exception exception;
    private final String status;
    private final String token;
    public InitCallbackResponse(String status, String errorMessage, Exception exception, String token) {
        this.status = status;
        this.errorMessage = errorMessage;
        this.exception = exception;
        this.token = token;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Exception getException() {
        return exception;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    /**
     * Matches the exact, case-sensitive status SUCCESS; FAIL, any other value or null gives false.
     */
    public boolean isSuccessful() {
        return "SUCCESS".equals(status);
    }
}
