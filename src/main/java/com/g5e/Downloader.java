package com.g5e;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches expansion files over HTTP from a base address.
 */
public abstract class Downloader {
	private final String baseUrl;

	Downloader(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Opens the named file; an answer other than 200 is an IOException.
	 */
	InputStream open(String name) throws IOException {
		if (baseUrl == null)
			throw new IOException("No download address configured");

		// name is resolved by URL rules. With a base ending in '/', name is added after its last
		// segment; without the slash, that segment is replaced.
		HttpURLConnection connection = (HttpURLConnection) new URL(new URL(baseUrl), name).openConnection();
		// Times out after 15 s to connect or 30 s without data, with an IOException.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);

		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + name);
		}
		// The caller must close the stream, which releases the connection.
		return connection.getInputStream();
	}
}
