/*
 * Launch screen. It finishes at once if it is not the root of its task. On first use it opens the
 * welcome screen. Otherwise, after 1500 ms, it opens the main screen with a fade. On one fixed
 * calendar date it also shows a clickable view. Clicking that view sets activityClicked, opens a
 * web page, and finishes, so the delayed switch to the main screen is skipped.
 */
package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.jalrirex.app.R;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartupActivity extends BaseActivity {
    /**
     * Read by the delayed task; set only by a click on the dated view.
     */
    private boolean activityClicked = false;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen is requested before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        // When this screen was not started as the task root, it closes without opening anything.
        if (!isTaskRoot()) {
            finish();

        } else {
            if (UserConfig.isFirstUse()) {
                Intent it = new Intent(this, WelcomeActivity.class);
                startActivity(it);
                finish();

            } else {
                // Today's date in the device's default time zone, compared as a string. The view
                // keeps its layout visibility on every other day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = dateFormat.format(new Date());
                // 是否设置了当天的启动页
                if (dateStr.equals("2015-06-29")) {
                    f(R.id.activity).setVisibility(View.VISIBLE);
                }

                // The main screen opens after 1500 ms unless the click handler ran first.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!activityClicked) {
                            Intent it = new Intent(StartupActivity.this, MainActivity.class);
                            StartupActivity.this.startActivity(it);
                            // Replaces the default screen transition with a fade.
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }
                    }
                }, 1500);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity:
                activityClicked = true;
                // The web page replaces this screen, and activityClicked stops the delayed task
                // from opening the main screen as well.
                Intent it = WebviewActivity.getIntent("和千篇一律说再见，青石！", "http://www.sample-app.example", this);
                startActivity(it);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A back press during the delay finishes this screen; the main screen then does not open.
        handler.removeCallbacksAndMessages(null);
    }
}
