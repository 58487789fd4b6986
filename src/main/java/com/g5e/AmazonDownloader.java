package com.g5e;

/**
 * Downloads from the address in the launcher's KD_AMAZON_DOWNLOAD_URL setting, falling back to
 * KD_DOWNLOAD_URL.
 */
public class AmazonDownloader extends Downloader {
	AmazonDownloader(BaseActivity activity) {
		// If neither key is set the address is null, and Downloader.open throws an IOException.
		super(activity.getConfigString("KD_AMAZON_DOWNLOAD_URL") != null
				? activity.getConfigString("KD_AMAZON_DOWNLOAD_URL")
				: activity.getConfigString("KD_DOWNLOAD_URL"));
	}
}
