/*
 * Gathers the launcher's R.string identifiers as constants in one holder that cannot be
 * instantiated; callers pass them to setText or getString.
 */
package com.g5e;

/**
 * The launcher's string resources.
 */
final class StringRes {
	static final int text_close = R.string.text_close;
	static final int text_button_yes = R.string.text_button_yes;
	static final int text_button_no = R.string.text_button_no;
	static final int text_button_cancel = R.string.text_button_cancel;
	static final int text_download_connecting = R.string.text_download_connecting;
	/**
	 * Formatted with one argument, the percentage kept in the activity's progressPercent.
	 */
	static final int text_download_progress = R.string.text_download_progress;
	static final int text_download_complete = R.string.text_download_complete;
	static final int text_download_failed = R.string.text_download_failed;

	private StringRes() {
	}
}
