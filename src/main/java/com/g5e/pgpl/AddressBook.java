package com.g5e.pgpl;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.g5e.KDNativeContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class AddressBook {
    /**
     * Integer codes handed back to the caller; the values 0–4 match the codes GeoLocation uses.
     */
    private static final int ACCESSIBILITY_AUTHORIZED = 1;
    private static final int ACCESSIBILITY_NOT_AVAILABLE = 0;
    private static final int ACCESSIBILITY_NOT_AUTHORIZED = 2;
    //TODO: add any statement saying why app need read addressbook permission?
    private static final int ACCESSIBILITY_NEED_REQUEST_WITH_EXPLANATION = 3;
    private static final int ACCESSIBILITY_NEED_REQUEST_WITHOUT_EXPLANATION = 4;
    /**
     * Slot indexes inside each contact row; FIELDS_COUNT is the row length.
     */
    private static final int ABFRIEND_FIELD_ABID = 0;
    private static final int ABFRIEND_FIELD_NAME = 1;
    private static final int ABFRIEND_FIELD_EMAILS = 2;
    private static final int ABFRIEND_FIELD_PICTURE_URL = 3;
    private static final int ABFRIEND_FIELDS_COUNT = 4;
    private static final String ABID_URL_SCHEME = "abidpic://";
    private static final int QUALITY_MAX = 100;

    public static int CheckPermissionAccessibilty(KDNativeContext nativeContext, String permission) {
        String packageName = nativeContext.getActivity().getPackageName();
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        boolean authorized = (ContextCompat.checkSelfPermission(nativeContext.getActivity(), permission) == 0);
        if (authorized) {
            return ACCESSIBILITY_AUTHORIZED;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(nativeContext.getActivity(), permission)) {
            return ACCESSIBILITY_NEED_REQUEST_WITH_EXPLANATION;
        } else {
            return ACCESSIBILITY_NEED_REQUEST_WITHOUT_EXPLANATION;
        }
    }

    // Get contacts
    public static ArrayList<String[]> GetContactsWithEmails(KDNativeContext nativeContext) {
        ArrayList<String[]> friendsArray = new ArrayList<String[]>();
        HashSet<String> emailSet = new HashSet<String>();
        ContentResolver cr = nativeContext.getActivity().getContentResolver();
        // The column order fixes the getString indexes 0–5 read below.
        String[] projection = new String[] {
            Email.LOOKUP_KEY,
            Email.DISPLAY_NAME,
            Email.PHOTO_ID,
            Email.PHOTO_THUMBNAIL_URI,
            Email.PHOTO_URI,
            Email.DATA1
        };
        String sortOrder = "CASE WHEN " + Email.DISPLAY_NAME + " NOT LIKE '%@%' THEN 1" + " ELSE 2 END, " + Email.DISPLAY_NAME + ", " + Email.DATA1 + " COLLATE NOCASE";
        // Skips rows with an empty email; under SQL comparison rules, NULL emails also fail this
        // test.
        String where = Email.DATA1 + " <> ''";
        Cursor c = cr.query(Email.CONTENT_URI, projection, where, null,  sortOrder);
        if (c.moveToFirst()) {
            do {
                String abid = c.getString(0);
                String name = c.getString(1);
                String id = c.getString(2);
                String thumb = c.getString(3);
                String picture;
                String data = c.getString(4);
                String email = c.getString(5);

                // The marker URL is set when any of the photo id, thumbnail or full photo column
                // is present; otherwise the field is an empty string.
                if ((id != null) || (thumb != null) || (data != null)) {
                    picture = ABID_URL_SCHEME + abid;
                } else {
                    picture = "";
                }

                String[] abfriend = new String[ABFRIEND_FIELDS_COUNT];
                abfriend[ABFRIEND_FIELD_ABID] = abid;
                abfriend[ABFRIEND_FIELD_NAME] = name;
                abfriend[ABFRIEND_FIELD_EMAILS] = email;
                abfriend[ABFRIEND_FIELD_PICTURE_URL] = picture;

                if (emailSet.add(email.toLowerCase())) {
                    friendsArray.add(abfriend);
                }
            } while (c.moveToNext());
        }

        c.close();

        return friendsArray;
    }

    public static byte[] GetFriendPicture(KDNativeContext nativeContext, String abid) {
        byte[] data = null;

        ContentResolver cr = nativeContext.getActivity().getContentResolver();
        String[] projection = new String[] {
            Email.PHOTO_THUMBNAIL_URI,
            Email.PHOTO_URI
        };
        Uri data_uri;
        // Resolves the lookup key to a contact URI; an unknown key gives null, which leads to the
        // empty result.
        Uri uri = Contacts.lookupContact(cr, Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, abid));

	Cursor c = null;
        try {
	    c = uri != null ? cr.query(uri, projection, null, null, null) : null;
	    if ((c != null) && (c.moveToFirst())) {
		// Prefers the thumbnail and falls back to the full-size photo URI.
		Uri thumbPictureUri = c.getString(0) != null ? Uri.parse(c.getString(0)) : null;

		if (thumbPictureUri != null) {
		    data_uri = thumbPictureUri;
		} else {
		    data_uri = Uri.parse(c.getString(1));
		}

		Bitmap bitmap;
		try {
		    bitmap = MediaStore.Images.Media.getBitmap(nativeContext.getActivity().getContentResolver(), data_uri);

		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    // Re-encodes at maximum quality, whatever the stored format was.
		    bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY_MAX, stream);
		    data = stream.toByteArray();
		} catch (IOException e) {
		    // can't get thumbnail or get picture file
		    // do nothing.
		}

	    }
        } finally {
	    if (c != null) {
		c.close();
	    }
	}

	// Callers always get an array; every failure path yields length 0.
	if (data == null) {
	    data = new byte[0];
	}

        return data;
    }

  public static String[][] GetFriends(KDNativeContext nativeContext) {
      ArrayList<String[]> friendsArray = GetContactsWithEmails(nativeContext);
      int friendsCount = friendsArray.size();
      int i = 0;
      // The inner arrays allocated here are replaced by the list's own rows, so 3 contacts give a
      // 3×4 array.
      String[][] friends = new String[friendsCount][ABFRIEND_FIELDS_COUNT];
      for (i=0; i<friendsCount; i++) {
        friends[i] = friendsArray.get(i);
      }
      return friends;
  }
}
