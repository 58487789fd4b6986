/*
 * Captures the six post fields at construction and passes them unchanged, in the same order, to
 * the wrapper's AutoPostMessageInThread when run.
 */
package com.g5e;

/**
 * Posts to the user's feed from the UI thread.
 */
final class AutoPostRunnable implements Runnable {
	private final R8FacebookWrapperAndroidTools wrapper;
	/**
	 * Nothing here checks these for null or empty; they go on exactly as given.
	 */
	private final String title, caption, description, message, link, imgUrl;

	AutoPostRunnable(R8FacebookWrapperAndroidTools wrapper, String title, String caption, String description, String message, String link, String imgUrl) {
		this.wrapper = wrapper;
		this.title = title;
		this.caption = caption;
		this.description = description;
		this.message = message;
		this.link = link;
		this.imgUrl = imgUrl;
	}

	@Override
	public void run() {
		wrapper.AutoPostMessageInThread(title, caption, description, message, link, imgUrl);
	}
}
