/*
 * Picks an image for the game: openPhotoLibrary starts the image picker (request code 1002),
 * openCamera starts the camera writing to a new file in the app's cache, kept in sTempFilePath
 * (request code 1001). The activity's onActivityResult hands a picked image to
 * CopyImageToCacheDir, which copies it into the cache folder and returns the copy's path.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerHelper {
    private static final String TAG = "ImagePickerHelper";
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_LIBRARY = 1002;

    /** The file that the camera writes its photo to; set by openCamera. */
    public static String sTempFilePath;
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void openPhotoLibrary() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        sActivity.startActivityForResult(intent, REQUEST_LIBRARY);
    }

    public static void openCamera() {
        File file = new File(sActivity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        sTempFilePath = file.getAbsolutePath();
        // The camera app writes through CacheFileProvider, as a file:// URI may not leave the app.
        Uri output = new Uri.Builder().scheme("content")
                .authority(sActivity.getPackageName() + ".imagepicker").appendPath(file.getName()).build();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sActivity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static String CopyImageToCacheDir(Uri uri) {
        File copy = new File(sActivity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = sActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "CopyImageToCacheDir failed for " + uri, e);
            return null;
        }
        return copy.getAbsolutePath();
    }

    /** Opens the cache file that openCamera named to the camera app that was granted its URI. */
    public static class CacheFileProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
}
