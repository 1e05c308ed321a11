/*
 * Starts Android share intents for an image, an audio clip or the app's store link. Image and
 * audio sharing go through requestPermission, which runs the share action at once when
 * write-storage permission is held, or else hands it to MainActivity before asking. Audio is first
 * looked up in the media store by display name, or copied there from a raw resource, so the intent
 * can carry a content URI.
 */
package org.pelmezo.beezone;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.pelmezo.beezone.common.PermissionConstants;
import org.pelmezo.beezone.common.ResourceUtils;

public class ShareService {

    /**
     * Copy chunk size of 16 KiB, used when moving a raw resource into the media store.
     */
    protected static final int BUFFER_SIZE = 0x4000;

    //client method to perform the share action after checking for permission and retrieving the existing file.
    public void shareImage(final ImageView image, final MainActivity activity, String shareText) {
        requestPermission(activity, () -> {
            // Assumes the view's drawable is a BitmapDrawable. The bitmap is saved into the media
            // store with shareText as its title, and the returned URI string becomes the stream on
            // the send intent.
            Bitmap bmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            String bitmapPath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmap, shareText, null);
            Uri bmpUri = Uri.parse(bitmapPath);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, bmpUri);
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            share.setType("image/*");
            activity.startActivity(Intent.createChooser(share, shareText));
        });
    }

    // If a file for Audio hasn't been added to external storage, retrieves the file from assets and writes to disk.
    private Uri findOrWriteToExternalStorage(int fileResourceId, Activity activity, String name) {
        // Save sound file to a file on sd card
        ContentResolver resolver = activity.getContentResolver();
        // The display name is both the lookup key and the stored name: the name chant gives
        // chant.m4a.
        String displayName = String.format("%s.m4a",name);
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DISPLAY_NAME + " = ?";
        String[] selectionArgs = new String[]{displayName};
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME};
        try (Cursor cursor = resolver.query(collection, projection, selection, selectionArgs, null)) {
            if (cursor != null) {
                // Returns on the first matching row, so a duplicate display name resolves to
                // whichever row the query yields first. That row's id is appended to the audio
                // collection URI to form the item's content URI.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                }
            }
        }

        // file doesn't exist yet so write to disk
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/m4a");
        // insert creates an empty media row and returns its URI; requireNonNull below throws if no
        // row was created.
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Write file
        try (InputStream inputStream = activity.getResources().openRawResource(fileResourceId);
             OutputStream outputStream = resolver.openOutputStream(Objects.requireNonNull(uri))) {

            if (outputStream != null) {
                // Transfer buffer of bytes
                byte[] buffer = new byte[BUFFER_SIZE];
                int size;
                // read returns -1 at end of stream, and each pass writes only the bytes actually
                // read, so a short final chunk is not padded.
                while ((size = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, size);
                }
            } else {
                throw new NullPointerException("Could not acquire access for writing sound file to media store.");
            }

        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so they surface from inside the permission
            // callback instead of being returned.
            throw new RuntimeException(e);
        }
        return uri;
    }

    private void requestPermission(MainActivity activity, Runnable runner) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            runner.run();
        } else {
            // Request WRITE permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The action is stored on the activity before the permission dialog is requested;
                // the request code identifies the response.
                activity.setActionAfterPermissionGranted(runner);
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PermissionConstants.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    public void shareAudio(int fileId, MainActivity mainActivity, String shareText) {
        requestPermission(mainActivity, () -> {
            // once done retrieve audio from resources and write file before sharing
            String fileName = ResourceUtils.getFileName(fileId);
            // Reuses an existing media item with the same file name, so sharing the same clip
            // twice does not write a second copy.
            Uri uri = findOrWriteToExternalStorage(fileId, mainActivity, fileName);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, fileName);

            mainActivity.startActivity(Intent.createChooser(share, shareText));
        });
    }

    void shareGooglePlayLink(MainActivity activity) {
        // The link ends with ?id= followed by the running package name. The message text is
        // share_text, a newline, then the link.
        String link = String.format("https://play.google.com/store/apps/details?id=%s", activity.getPackageName());
        Resources res = activity.getResources();
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT,
                        String.format("%1$s\n%2$s", res.getString(R.string.share_text), link));
        // Started directly, without a chooser, unlike the image and audio shares.
        activity.startActivity(intent);
    }
}
