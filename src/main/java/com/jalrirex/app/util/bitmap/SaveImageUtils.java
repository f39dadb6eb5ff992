/*
 * Writes the first Bitmap argument on a background thread to a millisecond-named JPEG (quality
 * 100) in the public Pictures folder and asks the media scanner to index it. On the UI thread it
 * then turns off the view's drawing cache and toasts the saved path or a failure message.
 */
package com.jalrirex.app.util.bitmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the given picture as a JPEG into the device's pictures folder and tells the user where.
 */
public class SaveImageUtils extends AsyncTask<Bitmap, Void, String> {
    private Activity activity;
    private ImageView imageView;

    public SaveImageUtils(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            params[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // null tells onPostExecute that saving failed.
            return null;
        }
        // Scanning makes the file appear in gallery apps.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String path) {
        // The picture came from the view's drawing cache, which is no longer needed.
        imageView.setDrawingCacheEnabled(false);
        Toast.makeText(activity, path == null ? "图片保存失败" : "图片已保存到" + path, Toast.LENGTH_SHORT).show();
    }
}
