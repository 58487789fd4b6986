/*
 * Passes a share's outcome to nativePostUserStateCallback as a single string. On success it is the
 * post id, on cancel the text "cancelled", and on error the wrapper's error string, a colon and
 * the exception's message.
 */
package com.g5e;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Reports the shared state: the post id, or why it was not posted.
 */
final class PostStateCallback implements FacebookCallback<Sharer.Result> {
	private final R8FacebookWrapperAndroidTools wrapper;

	PostStateCallback(R8FacebookWrapperAndroidTools wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onSuccess(Sharer.Result result) {
		wrapper.nativePostUserStateCallback(result.getPostId());
	}

	@Override
	public void onCancel() {
		wrapper.nativePostUserStateCallback("cancelled");
	}

	@Override
	public void onError(FacebookException error) {
		wrapper.nativePostUserStateCallback(wrapper.getErrorString(error) + ": " + error.getMessage());
	}
}
