/*
 * Holds the share's five fields and, when run, hands them in the same order to the wrapper's
 * PublishFeedDialogInThread.
 */
package com.g5e;

/**
 * Shows the share dialog on the UI thread.
 */
final class PublishFeedRunnable implements Runnable {
	private final R8FacebookWrapperAndroidTools wrapper;
	/**
	 * Kept as given; no null or empty check is done here.
	 */
	private final String title, caption, text, link, pictureUrl;

	PublishFeedRunnable(R8FacebookWrapperAndroidTools wrapper, String title, String caption, String text, String link, String pictureUrl) {
		this.wrapper = wrapper;
		this.title = title;
		this.caption = caption;
		this.text = text;
		this.link = link;
		this.pictureUrl = pictureUrl;
	}

	@Override
	public void run() {
		wrapper.PublishFeedDialogInThread(title, caption, text, link, pictureUrl);
	}
}
