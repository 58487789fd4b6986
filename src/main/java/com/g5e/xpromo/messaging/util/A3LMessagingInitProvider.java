package com.g5e.xpromo.messaging.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.g5e.xpromo.messaging.A3LMessaging;

/**
 * Initialises messaging when the app's process starts; it serves no content.
 */
public class A3LMessagingInitProvider extends ContentProvider {
    /**
     * Content providers are created at process start before Application.onCreate. That lets
     * messaging start without any call from the app.
     */
    @Override
    public boolean onCreate() {
        // No one listens for the registration result; the token is fetched again through
        // A3LMessaging.getToken.
        A3LMessaging.init(getContext(), null);
        // True reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No content is served, so every query, insert, delete and update does nothing.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
