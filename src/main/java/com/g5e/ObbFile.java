package com.g5e;

import java.io.File;

/**
 * One entry of fsExtra.manifest: the expansion file's name and its expected size in bytes.
 */
class ObbFile {
	long size;
	/**
	 * Holds the bare file name; DownloadThread resolves it against the OBB folder.
	 */
	File file;

	@Override
	public String toString() {
		return file + " (" + size + " bytes)";
	}
}
