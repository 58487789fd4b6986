/*
 * Gets a photo from the camera or the system photo picker and passes it to native code as a
 * downscaled JPEG. Init registers the singleton for activity results, and this must happen before
 * a launch so the result reaches onActivityResult. TakeCameraPicture and TakeAlbumPicture store
 * the requested size in shared fields, so the latest request's size applies. The result is handled
 * in onActivityResult, which either decodes a returned URI (sampled, cropped to size and rotated
 * by its MediaStore orientation) or uses the camera's small "data" extra bitmap. In both cases the
 * image is compressed at quality 55 and passed to OnPictureTaken.
 */
package com.g5e.pgpl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.g5e.KDNativeContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PhotoHelper implements KDNativeContext.OnResultListener {
    /**
     * Request codes that onActivityResult filters on.
     */
    static final int REQUEST_IMAGE_CAPTURE = 200;
    static final int REQUEST_IMAGE_PICK = 201;
    private static PhotoHelper mInstance = null;

    public static PhotoHelper GetInstance(KDNativeContext nativeContext) {
	if (mInstance == null) {
	    mInstance = new PhotoHelper(nativeContext);
	}
	return mInstance;
    }

    private KDNativeContext mNativeContext;
    /**
     * Set when a picture is requested and read when the result arrives.
     */
    private int mPictureWidth;
    private int mPictureHeight;

    public PhotoHelper(KDNativeContext nativeContext) {
	mNativeContext = nativeContext;
    }

    /**
     * Divides the shorter side by its requested size. For a 4000×3000 image requested at 400×300,
     * 3000/300 gives 10, which the decoder rounds down to a power of two, 8. A result of 0 is
     * treated by BitmapFactory as 1.
     */
    public  int CalculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
	final int originalHeight = options.outHeight;
	final int originalWidth = options.outWidth;
	if ((originalHeight < reqHeight) && (originalWidth < reqWidth)) {
	    return 1;
	} else if (originalWidth > originalHeight) { // side by side
	    return Math.round((float) originalHeight / (float) reqHeight);
	} else { // portrate
	    return Math.round((float) originalWidth / (float) reqWidth);
	}
    }

    public Bitmap DecodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;

	try {
	    try (InputStream bounds = mNativeContext.getActivity().getContentResolver().openInputStream(uri)) {
		BitmapFactory.decodeStream(bounds, null, options);
	    }

	    // Calculate inSampleSize
	    options.inSampleSize = CalculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    // The stream is reopened because the bounds pass consumed the first one.
	    try (InputStream pixels = mNativeContext.getActivity().getContentResolver().openInputStream(uri)) {
		return BitmapFactory.decodeStream(pixels, null, options);
	    }
	} catch (Exception ex) {
	    // Any failure becomes null, and the caller then returns without notifying native code.
	    return null;
	}
    }

    public boolean GetCameraSupported() {
	PackageManager pm = mNativeContext.getActivity().getPackageManager();
	// Either a back or a front camera counts.
	boolean supported = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	return supported;
    }

    public void Init() {
      // register for receive result
      mNativeContext.onResultListeners.add(this);
    }

    public void Shutdown() {
      mNativeContext.onResultListeners.remove(this);
    }

    public boolean TakeAlbumPicture(int width, int hight) {
        mPictureWidth = width;
        mPictureHeight = hight;

	// Builds the system photo picker intent, restricted to images.
	Intent takePictureIntent = new ActivityResultContracts.PickVisualMedia().createIntent(mNativeContext.getActivity(), new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
	try {
	    // A missing handler activity throws here, so the call reports false.
	    safedkStartActivityForResult(mNativeContext.getActivity(), takePictureIntent, REQUEST_IMAGE_PICK);
	    return true;
	} catch (Exception e) {
	    System.out.println(e.getMessage());
	    return false;
	}
    }

    public boolean TakeCameraPicture(int width, int height) {
        mPictureWidth = width;
        mPictureHeight = height;

	// Without EXTRA_OUTPUT, the camera returns only a small bitmap in the "data" extra, which is
	// handled in onActivityResult.
	Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	try {
	    safedkStartActivityForResult(mNativeContext.getActivity(), takePictureIntent, REQUEST_IMAGE_CAPTURE);
	    return true;
	} catch (Exception e) {
	    System.out.println(e.getMessage());
	    return false;
	}
    }

    public void TakePictureFromUri(Uri uri) {
	Bitmap bitmap;
	int orientation = 0;

	Cursor cursor = null;
	try{
	    String[] orientationColumns = {MediaStore.Images.Media.ORIENTATION};
	    cursor = mNativeContext.getActivity().getContentResolver().query(uri, orientationColumns, null, null, null);

	    // With no row or a failed query, orientation stays 0 and no rotation is applied.
	    if (cursor.moveToFirst()) {
		orientation = cursor.getInt(0);
	    }
	} catch (Exception e) {
	    //Ignore
	} finally {
	    if (cursor!= null) {
		cursor.close();
	    }
	}

	Bitmap thumbnail = DecodeSampledBitmapFromUri(uri, mPictureWidth, mPictureHeight);
	if (thumbnail == null) {
	    return;
	}

	// Scales and centre-crops to exactly the requested size.
	thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, mPictureWidth, mPictureHeight);
	if (orientation > 0) {
	    Matrix matrix = new Matrix();
	    matrix.postRotate(orientation);
	    // Rotation runs after the crop, so a 90° photo requested at 300×200 comes out 200×300.
	    thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
	}

	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	thumbnail.compress(Bitmap.CompressFormat.JPEG, 55, stream);
	OnPictureTaken(stream.toByteArray());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Results for other request codes are left to the other listeners.
	if ( !((requestCode == REQUEST_IMAGE_CAPTURE) || (requestCode == REQUEST_IMAGE_PICK)) ) {
	    return;
	}

	// A cancelled capture or pick sends nothing to native code.
	if ((resultCode == Activity.RESULT_OK) && (data != null)) {
	    try {
		// The picker returns a URI; the camera without EXTRA_OUTPUT returns an extras bitmap.
		if (data.getData() != null) {
		    TakePictureFromUri(data.getData());
		} else {
		    Bitmap thumbnailBitmap = (Bitmap) data.getExtras().get("data");
		    thumbnailBitmap = ThumbnailUtils.extractThumbnail(thumbnailBitmap, mPictureWidth, mPictureHeight);

		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 55, stream);
		    OnPictureTaken(stream.toByteArray());
		}
	    } catch (Exception e) {
		System.out.println("PhotoHelper.onActivityResult Exception:");
		System.out.println(e.getMessage());
	    }
	}
    }

    // Logs the call, then starts the activity; a null intent is ignored.
    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
	if (intent == null) {
	    return;
	}
	// The outcome arrives later in onActivityResult with this request code.
	activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Receives the final JPEG bytes.
     */
    public native void OnPictureTaken(byte[] imgBytes);
}
