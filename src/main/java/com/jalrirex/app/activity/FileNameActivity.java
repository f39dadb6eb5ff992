package com.jalrirex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.view.CustomTextView;

/**
 * Collects a name and hands it back to the calling screen: confirm returns the typed text under
 * "nameText" with result code 1000, and back closes without a result, which the platform reports
 * as canceled.
 */
public class FileNameActivity extends BaseActivity {

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.sure)
    private CustomTextView sure;
    @id(R.id.name_text)
    private EditText nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_name);
        // The @id fields are assigned nowhere here, so loadView runs before initEvent reads them.
        loadView();
        initEvent();
    }

    private void initEvent() {
        sure.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.sure:
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // Nothing is checked, so an empty field comes back as an empty string; the key
                // must match what the caller reads.
                bundle.putString("nameText",nameText.getText().toString());
                intent.putExtras(bundle);
                setResult(1000,intent);
                finish();
                break;
        }
    }
}
