package com.g5e;

/**
 * Shares the user's state from the UI thread.
 */
final class PostUserStateRunnable implements Runnable {
	private final R8FacebookWrapperAndroidTools wrapper;
	private final String message;

	PostUserStateRunnable(R8FacebookWrapperAndroidTools wrapper, String message) {
		this.wrapper = wrapper;
		this.message = message;
	}

	@Override
	public void run() {
		// Only carries the call to whichever thread this runnable is posted on.
		wrapper.PostUserStateInThread(message);
	}
}
