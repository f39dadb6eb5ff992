/*
 * Shows the about screen with the app's version name and closes when the back icon is tapped.
 * onCreate sets the layout and lets loadView() fill the @id fields. It then writes the text and
 * registers the click listener, and that order matters because both fields are null until
 * loadView() runs.
 */
package com.jalrirex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrirex.app.BuildConfig;
import com.jalrirex.app.R;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.view.CustomTextView;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.version)
    private CustomTextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        loadView();
        // BuildConfig.VERSION_NAME is fixed when the app is built, so this text changes only with
        // a new build.
        version.setText("版本 " + BuildConfig.VERSION_NAME);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
