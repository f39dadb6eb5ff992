package com.jalrirex.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.share.ShareActivity;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.view.CustomEditText;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.LoadingProgressDialog;

/**
 * Edits or deletes one folder handed over as the serializable extra "floderInfo". The folder's
 * name, description and flag fill the form, and the checkbox keeps the check string in step with
 * its state. Saving sends id, name, description and flag, stores the new name and description in
 * UserConfig and returns result 50 with the server's folder under "data"; deleting, after a
 * confirm dialog, returns result 1000. A loading dialog covers each request and every callback of
 * both requests dismisses it.
 */
public class EditFolderActivity extends ShareActivity {

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.file)
    private CustomEditText file;
    @id(R.id.miaosu)
    private CustomEditText miaosu;
    @id(R.id.checkBox)
    private CheckBox checkBox;
    @id(R.id.uploading)
    private CustomTextView uploading;
    @id(R.id.delete)
    private Button delete;
    /**
     * Read once from the intent; its id keys both the update and the delete request.
     */
    private FloderBean mfloderInfo;
    /**
     * Static, so it outlives this screen; the screens that list folders reload when they find it
     * set.
     */
    public static boolean isEdit = false;
    private String folderName;
    private String folderDescripe;
    /**
     * The flag string sent on save; the checkbox writes "1" or "0" into it.
     */
    private String check;
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_folder);
        // Built with a null second argument; touches outside it do not dismiss it, so it stays up
        // until a request callback closes it.
        loadingProgressDialog = new LoadingProgressDialog(this, null);
        loadingProgressDialog.setCanceledOnTouchOutside(false);
        loadView();
        initData();
        initEvent();
    }

    private void initData() {
        Intent intent = getIntent();
        // The launching intent must carry the folder, since the chained getExtras call and the
        // cast assume it is there.
        mfloderInfo = (FloderBean) intent.getExtras().getSerializable("floderInfo");
        /*文件夹默认状态*/
        check = mfloderInfo.getIs_self();
        /*文件名称*/
        folderName = mfloderInfo.getName();
        /*文件夹描述*/
        folderDescripe = mfloderInfo.getDescriptions();

    }

    private void initEvent() {
        back.setOnClickListener(this);
        /*文件夹默认状态*/
        check = mfloderInfo.getIs_self();
        // check must not be null here; "0" clears the box and any other value ticks it.
        if (check.equals("0")) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }

        /*修改文件夹名称*/
        file.setText(folderName);

        /*修改文件夹描述*/
        miaosu.setText(folderDescripe);
        uploading.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        delete.setOnClickListener(this);


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The platform restores the box as the user left it, so check follows it.
        check = checkBox.isChecked() ? "1" : "0";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.uploading:
                uploading();
                // The flag is raised as soon as save is tapped, whether or not the name check
                // passes or the request succeeds.
                isEdit = true;
                break;
            case R.id.checkBox:
                // A checkbox toggles before its click listener runs, so isChecked already gives
                // the new state.
                if (checkBox.isChecked()) {
                    check = "1";
                } else check = "0";
                break;
            case R.id.delete:
                // Deletion waits for confirmation; the cancel button only closes the dialog and
                // leaves the folder as it is.
                new AlertDialog.Builder(this)
                        .setMessage("确定要删除吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadingProgressDialog.show();
                                deleteFolder();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
                break;
        }
    }

    private void deleteFolder() {
        Requester.folderDelete(mfloderInfo.getId(), new HttpCallBack<BaseBean>() {
            @Override
            protected void onNetError() {
                super.onNetError();
                loadingProgressDialog.dismiss();
            }

            @Override
            protected void onServerError(BaseBean data) {
                loadingProgressDialog.dismiss();
                super.onServerError(data);
            }

            @Override
            public void onSucceed(BaseBean data) {
                loadingProgressDialog.dismiss();
                ToastUtil.showShortToast("删除成功");
                // Deleting also raises the static flag, as saving does.
                isEdit = true;
                Intent intent = new Intent();
                setResult(1000, intent);
                finish();
            }
        });
    }

    private void uploading() {
        // Only the name is required; an empty description is sent as an empty string.
        if (file.getText().toString().length() == 0) {
            ToastUtil.showShortToast("文件夹名称不能为空！");
        } else {
            loadingProgressDialog.show();
            Requester.folderUndate(mfloderInfo.getId(), file.getText().toString(), miaosu.getText().toString(), String.valueOf(check), new HttpCallBack<FloderBean>() {
                @Override
                protected void onNetError() {
                    super.onNetError();
                    loadingProgressDialog.dismiss();
                }

                @Override
                protected void onServerError(FloderBean data) {
                    super.onServerError(data);
                    loadingProgressDialog.dismiss();
                }

                @Override
                public void onSucceed(FloderBean data) {
                    loadingProgressDialog.dismiss();
                    ToastUtil.showShortToast("修改成功");
                    // The stored name and description come from the form fields, not from the bean
                    // the server returned.
                    UserConfig.setFolderDescribe(miaosu.getText().toString());
                    UserConfig.setFolderName(file.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("data", data);
                    // Result code 50 marks a save, distinct from the 1000 that delete sets, so the
                    // caller can tell the two apart.
                    setResult(50, intent);
                    finish();
                }
            });
        }
    }
}
