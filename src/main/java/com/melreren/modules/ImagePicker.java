/*
 * pickImageFrom builds a capture or gallery intent, registers a fresh ImagePicker as a responder
 * and starts the intent for a result. When a result with this request code arrives, the picker
 * unregisters itself, reads and downscales the bitmap, writes it to one fixed file in the cache
 * directory and posts the path to native code on the GL thread. Because the file name is fixed,
 * each pick overwrites the previous image.
 */
package com.melreren.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Picks an image from the camera or the photo album for the native game. The result comes back
 * through the activity's responders; the picked image, fitted within the requested size, is
 * saved as a PNG and its path handed to the game ("" when nothing was picked).
 */
public class ImagePicker implements ActivityResultResponder
{
    private static final String TAG = "ImagePicker";
    public static final String SOURCE_CAMERA = "camera";
    public static final int REQUEST_PICK_IMAGE = 0x1AE7;

    private final Cocos2dxActivity activity;
    private final int requestWidth;
    private final int requestHeight;

    private ImagePicker(Cocos2dxActivity activity, int requestWidth, int requestHeight)
    {
        this.activity = activity;
        this.requestWidth = requestWidth;
        this.requestHeight = requestHeight;
    }

    private static native void onImagePicked(String path);

    /**
     * cameraOrAlbum is "camera" for the camera, anything else for the album. Returns whether the
     * picker could be started.
     */
    public static boolean pickImageFrom(String cameraOrAlbum, boolean allowEditing, int requestWidth, int requestHeight)
    {
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        // The result comes back only through responders, so an activity without
        // MainActivityUtility makes this return false.
        if (!(activity instanceof MainActivityUtility))
            return false;

        Intent intent;
        if (SOURCE_CAMERA.equals(cameraOrAlbum)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // These extras ask the picker app for an image cropped to the requested size; saveImage
        // still enforces that size.
        if (allowEditing) {
            intent.putExtra("crop", "true");
            intent.putExtra("outputX", requestWidth);
            intent.putExtra("outputY", requestHeight);
        }
        // With no activity to resolve the intent, startActivityForResult would throw, so nothing
        // is registered or started.
        if (intent.resolveActivity(activity.getPackageManager()) == null)
            return false;

        ((MainActivityUtility) activity).addResponder(new ImagePicker(activity, requestWidth, requestHeight));
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Returning false lets ActivityResultNotifier offer the result to the next responder.
        if (requestCode != REQUEST_PICK_IMAGE)
            return false;

        ((MainActivityUtility) activity).removeResponder(this);

        final String path = resultCode == Activity.RESULT_OK && intent != null ? saveImage(intent) : "";
        // The result arrives on the UI thread; the native callback is posted to the GL thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onImagePicked(path);
            }
        });
        return true;
    }

    private String saveImage(Intent intent)
    {
        try {
            // A camera capture with no output location returns a thumbnail in the "data" extra; a
            // gallery pick returns a content Uri, decoded below.
            Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");
            if (bitmap == null && intent.getData() != null) {
                InputStream in = activity.getContentResolver().openInputStream(intent.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            if (bitmap == null)
                return "";

            // Only shrinks and keeps the aspect ratio: a 2000x1000 image with a 500x500 request
            // gives min(0.25, 0.5) = 0.25, so 500x250.
            float scale = Math.min(1f, Math.min((float) requestWidth / bitmap.getWidth(), (float) requestHeight / bitmap.getHeight()));
            if (scale < 1f)
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);

            File file = new File(activity.getCacheDir(), "picked_image.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "Could not save the picked image: " + e.toString());
            return "";
        }
    }
}
