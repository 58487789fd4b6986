// Part of the Facebook SDK 4.x stand-in (see login/LoginManager).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
