package com.g5e;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Reports the login's outcome as the session state: opened with the token, closed when the user
 * cancels, error with its text.
 */
final class LoginCallback implements FacebookCallback<LoginResult> {
	private final R8FacebookWrapperAndroidTools wrapper;

	LoginCallback(R8FacebookWrapperAndroidTools wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onSuccess(LoginResult result) {
		// Cleared on success, so a later close is not taken for a user cancel.
		wrapper.isClosedByUser = false;
		wrapper.nativeSessionStateCallback(R8FacebookWrapperAndroidTools.STR_OPENED, result.getAccessToken().getToken());
	}

	@Override
	public void onCancel() {
		wrapper.isClosedByUser = true;
		// A closed session carries an empty token.
		wrapper.nativeSessionStateCallback(R8FacebookWrapperAndroidTools.STR_CLOSED, "");
	}

	@Override
	public void onError(FacebookException error) {
		// isClosedByUser is left unchanged on error.
		wrapper.nativeSessionStateCallback(R8FacebookWrapperAndroidTools.STR_ERROR, error.getMessage());
	}
}
