/*
 * Turns the share dialog's three outcomes into two-argument calls to nativePublishFeedCallback.
 * The first argument is the text "true" or "false", not a boolean.
 */
package com.g5e;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Reports the share dialog's outcome: "true" with the post id, or "false" with why not.
 */
final class ShareCallback implements FacebookCallback<Sharer.Result> {
	private final R8FacebookWrapperAndroidTools wrapper;

	ShareCallback(R8FacebookWrapperAndroidTools wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onSuccess(Sharer.Result result) {
		wrapper.nativePublishFeedCallback("true", result.getPostId());
	}

	@Override
	public void onCancel() {
		wrapper.nativePublishFeedCallback("false", "cancelled");
	}

	@Override
	public void onError(FacebookException error) {
		// Joins getErrorString's result and the exception message with ": ", so native code gets
		// both in one string.
		wrapper.nativePublishFeedCallback("false", wrapper.getErrorString(error) + ": " + error.getMessage());
	}
}
