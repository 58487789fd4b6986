package com.g5e;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * Reports the feed post: the post id, or the Graph error's text.
 */
final class AutoPostCallback implements GraphRequest.Callback {
	private final R8FacebookWrapperAndroidTools wrapper;

	AutoPostCallback(R8FacebookWrapperAndroidTools wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onCompleted(GraphResponse response) {
		// optString gives "" when the reply has no id field.
		wrapper.nativeAutoPostMessageCallback(response.getError() != null
				? response.getError().getErrorMessage() : response.getJSONObject().optString("id"));
	}
}
