package com.jalrirex.app.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jalrirex.app.common.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {

    /**
     * Re-encodes the picture in src as a JPEG of the given quality (0-100) in a new file of the
     * app's cache dir, and returns that file.
     */
    public static File compress(File src, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
        File out = null;
        try {
            out = File.createTempFile("compress", ".jpg", MyApp.getContext().getCacheDir());
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return out;
    }

    /**
     * Logs and returns the bytes the VM can still allocate.
     */
    public static long checkMemory() {
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        Log.d("ImgUtil", "free memory: " + free / 1024 + "KB");
        return free;
    }
}
