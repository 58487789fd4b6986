package com.g5e;

/**
 * Requests the user's profile from the UI thread.
 */
final class InitUserDataRunnable implements Runnable {
	private final R8FacebookWrapperAndroidTools wrapper;

	InitUserDataRunnable(R8FacebookWrapperAndroidTools wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		// Only carries the call to whichever thread this runnable is posted on.
		wrapper.InitUserDataInThread();
	}
}
