package com.g5e;

import android.content.Context;

/**
 * What DownloadThread needs from the screen that started it.
 */
public interface LauncherCallbacks {
	Context getContext();

	// One of the DownloadThread.STATE_ values.
	void showStatus(int status);

	/**
	 * Byte counts over all files of one run.
	 */
	void setDownloadProgress(long currentValue, long maxValue);

	Downloader createDownloader();
}
