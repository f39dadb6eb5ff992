// Stand-in for the Getui push SDK. initialize() gives this install a client id (made once, kept in
// the "getui" preferences) and hands it to the app as the push service does: a broadcast
// "com.igexin.sdk.action.<PUSH_APPID>" with action=10002 and clientid. Feedback is accepted.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).commit();
        }
        String pkg = context.getPackageName();
        try {
            String appId = context.getPackageManager()
                    .getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
            Intent intent = new Intent("com.igexin.sdk.action." + appId);
            intent.setPackage(pkg);
            intent.putExtra("action", 10002);
            intent.putExtra("clientid", cid);
            context.sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return true;
    }
}
