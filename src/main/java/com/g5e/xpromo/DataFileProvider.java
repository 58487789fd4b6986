/*
 * Read-only content provider that serves files from the app's internal files directory by URI
 * path. openFile resolves the path under that directory, rejects anything outside it and returns a
 * read-only descriptor. getType always reports octet-stream, and every query or write operation
 * throws.
 */
package com.g5e.xpromo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DataFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to set up; the files directory is looked up on each openFile call.
        return true;
    }

    @Override
    @Nullable
    public ParcelFileDescriptor openFile(
            @NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Only the exact mode "r" is accepted; "rw" or "w" throw before any file is touched.
        if (!"r".equals(mode)) {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }

        final Context context = getContext();
        final File root = context.getFilesDir();
        // The URI path is appended as given, so dot segments are resolved only by the canonical
        // check below. "/../shared_prefs/a.xml" canonicalizes outside the files directory and is
        // rejected, while "/logs/a.txt" passes.
        final File file = new File(root, uri.getPath());

        try {
            String canonicalizedPathName = file.getCanonicalPath();
            // Only files inside the files directory may be opened, not siblings sharing its name prefix.
            if (!canonicalizedPathName.startsWith(root.getCanonicalPath() + File.separator))
                throw new IllegalArgumentException("Invalid path: " + canonicalizedPathName);
        } catch (IOException e) {
            // Canonicalization failures surface as an unchecked exception; the
            // IllegalArgumentException above is not caught here and propagates as is.
            throw new RuntimeException(e);
        }

        // A missing file makes this throw FileNotFoundException to the caller.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Nullable
    @Override
    public String getType(
            @NonNull Uri uri) {
        return "application/octet-stream";
    }

    @Nullable
    @Override
    public Cursor query(
            @NonNull Uri uri,
            @Nullable String[] projection,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public Uri insert(
            @NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(
            @NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri,
                      @Nullable ContentValues values,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
