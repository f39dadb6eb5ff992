/*
 * Shared app-wide settings: the server base addresses, the text encoding, the network error
 * message, the API version, photo storage and request codes, and Universal Image Loader display
 * options for different kinds of pictures. Every option set caches in memory and on disk and uses
 * one placeholder drawable for an empty URI, a failed load and a load in progress. Most members
 * are final constants, but WELCOME_FLAG, displayImageOptions2 and displayImageOptions3 are mutable
 * statics shared by the whole process.
 */
package com.jalrirex.app.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalrirex.app.R;

import java.nio.charset.Charset;

public class Constants {

    /**
     * API_HOST, SERVER_HOST and IMAGE_HOST all hold the same base address, which ends in a slash
     * so that relative paths can be appended directly.
     */
    public static final String API_HOST="https://api.shop.example/";//服务器的服务地址

    public static final String SERVER_HOST ="https://api.shop.example/";
    public static final String IMAGE_HOST="https://api.shop.example/";//服务器的服务地址
    /**
     * CHARSET and CHARSET_STR name the same encoding, one as a Charset object and one as a string,
     * for APIs that take either form.
     */
    public static final Charset CHARSET = Charset.forName("UTF-8");
    public static final String CHARSET_STR = "UTF-8";


    public static final String MSG_NET_ERROR = "网络不通，请检查网络设置";

    public static final String API_VERSION = "v1";

    /**
     * This is not final, so any code can change it, and the change is seen process-wide until the
     * process restarts.
     */
    public static int WELCOME_FLAG = 0;

    //照相机，打开相册，裁剪头像
    public static final String SAVE_PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/langju/";
    public static final String USER_PHOTO_NAME = "/avatarImage.jpg";
    /**
     * The three request codes are distinct (0, 1, 2), so a single result handler can tell the
     * three actions apart.
     */
    public static final int IMAGE_REQUEST_CODE = 0;
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int RESULT_REQUEST_CODE = 2;


    /**
     * RGB_565 stores 2 bytes per pixel instead of the 4 bytes of ARGB_8888, which halves bitmap
     * memory but drops alpha.
     */
    public static final DisplayImageOptions displayAvatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_img_bg)
            .showImageOnFail(R.drawable.default_img_bg)
            .showImageOnLoading(R.drawable.default_img_bg)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * RoundedBitmapDisplayer(10) rounds the corners with a 10-pixel radius rather than cropping
     * the picture to a full circle.
     */
    public static final DisplayImageOptions displayCircleImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.icon_folder_img)
            .showImageOnFail(R.drawable.icon_folder_img)
            .showImageOnLoading(R.drawable.icon_folder_img)
            .displayer(new RoundedBitmapDisplayer(10))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * No bitmapConfig is set here, so these images use the library's default pixel format.
     */
    public static final DisplayImageOptions displaySearchOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.icon_search)
            .showImageOnFail(R.drawable.icon_search)
            .showImageOnLoading(R.drawable.icon_search)
            .build();


    /**
     * This and displayImageOptions3 are not final, so they can be replaced at runtime.
     */
    public static DisplayImageOptions displayImageOptions2= new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.icon_user_backgrount)
            .showImageOnFail(R.drawable.icon_user_backgrount)
            .showImageOnLoading(R.drawable.icon_user_backgrount)
            .build();

    public static DisplayImageOptions displayImageOptions3= new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.icon_folder_img)
            .showImageOnFail(R.drawable.icon_folder_img)
            .showImageOnLoading(R.drawable.icon_folder_img)
            .build();

    public static final String SHARE_PREFIX = "";
    /**
     * Because IMAGE_HOST ends in "/", appending "assets/img/..." gives a well-formed URL.
     */
    public static final String DEFAULT_SHARE_IMG = IMAGE_HOST+"assets/img/icon_share.png";


}
