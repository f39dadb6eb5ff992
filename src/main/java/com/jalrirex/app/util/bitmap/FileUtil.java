package com.jalrirex.app.util.bitmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalrirex.app.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar helpers: the system crop screen and saving the cropped picture.
 */
public class FileUtil {

    /**
     * Application context, used to announce saved pictures to the media scanner.
     */
    private static Context context;

    public static void init(Context context) {
        FileUtil.context = context.getApplicationContext();
    }

    /**
     * Opens the system crop screen on uri: square, 150x150, the bitmap returned in the "data"
     * extra to onActivityResult with Constants.RESULT_REQUEST_CODE.
     */
    public static void cropPhoto(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, Constants.RESULT_REQUEST_CODE);
    }

    /**
     * Writes bitmap as a JPEG to Constants.SAVE_PHOTO_PATH + name; a null bitmap writes nothing.
     */
    public static void savePicToMedia(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        new File(Constants.SAVE_PHOTO_PATH).mkdirs();
        File file = new File(Constants.SAVE_PHOTO_PATH + name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
