package com.g5e;

/**
 * Downloads from the address in the launcher's KD_DOWNLOAD_URL setting.
 */
public class DefaultDownloader extends Downloader {
	DefaultDownloader(BaseActivity activity) {
		// A missing setting leaves the address null, and open then throws an IOException.
		super(activity.getConfigString("KD_DOWNLOAD_URL"));
	}
}
