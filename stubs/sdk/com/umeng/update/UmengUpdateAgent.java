// Stand-in for the Umeng update SDK: there is no update server here, so a check finds no newer
// version and shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean wifiOnly) {
    }

    public static void update(Context context) {
    }
}
