/*
 * Lets the user edit a nickname, a short description and an avatar, working against the UserInfo
 * held by UserConfig. onCreate calls loadView and then initEvent, which fills the fields from that
 * UserInfo and wires the clicks. Saving sends nickname and description through Requester and, on
 * success, copies the same text back into the held UserInfo before closing. The avatar goes
 * through a pick-or-capture, crop, save and upload chain driven by onActivityResult. Both the
 * capture and the upload use the file name "/avatarImage.jpg".
 */
package com.jalrirex.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.bean.UserInfo;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.common.UserConfig;
import com.jalrirex.app.util.Constants;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.util.bitmap.FileUtil;
import com.jalrirex.app.util.bitmap.ImgUtil;
import com.jalrirex.app.view.CircleImageView;
import com.jalrirex.app.view.CustomTextView;
import com.jalrirex.app.view.SelectPopupWindow;

import java.io.File;

public class UserDataActivity extends BaseActivity {

    /**
     * Static, so the flag outlives this activity; in this class it is only ever set to true, after
     * a successful profile save.
     */
    public static boolean isEdit = false;

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.textView)
    private CustomTextView save;
    @id(R.id.user_img)
    private CircleImageView userImg;
    @id(R.id.user_photo)
    private LinearLayout userPhoto;
    @id(R.id.user_name)
    private EditText userName;

    @id(R.id.editText)
    private EditText editText;
    @id(R.id.countText)
    private CustomTextView countText;
    /**
     * Bitmap from the last crop result; the upload callback shows it in userImg once the server
     * accepts the new photo.
     */
    private Bitmap head;
    /**
     * Progress dialog for the avatar upload; each of the three upload callbacks dismisses it.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        loadView();
        initEvent();
    }

    /**
     * 设置监听事件
     */
    private void initEvent() {
        // A null nickname or description leaves that field at its layout default; an empty string
        // is still written in.
        ImageLoader.getInstance().displayImage(UserConfig.getUserInfo().getAvatar(), userImg, Constants.displayAvatarOptions);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        userPhoto.setOnClickListener(this);

        if (UserConfig.getUserInfo().getNickname() != null) {
            userName.setText(UserConfig.getUserInfo().getNickname());
        }
        if (UserConfig.getUserInfo().getDescriptions() != null) {
            editText.setText(UserConfig.getUserInfo().getDescriptions());
        }
        // The watcher is attached after the description is prefilled, so the counter first changes
        // on the first edit.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Shows only the current length against 40, e.g. typing "hello" gives "5/40".
                countText.setText(editText.getText().toString().length() + "/40");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.textView:
                saveUserMessage();
                break;
            case R.id.user_photo:
                // The popup gets the same file name that the camera branch of onActivityResult
                // reads back from external storage, and it is anchored to the bottom of the
                // travels_container view.
                SelectPopupWindow photoWindow = new SelectPopupWindow(UserDataActivity.this, "/avatarImage.jpg");
                photoWindow.showAtLocation((View) findViewById(R.id.travels_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserMessage() {
        // An empty nickname stops here with a toast and sends no request; an empty description is
        // allowed.
        if (userName.getText().toString().length() == 0) {
            ToastUtil.showShortToast("请输入名字");
        } else {
            Requester.updateUserMeaasge(userName.getText().toString(), editText.getText().toString(), new HttpCallBack<UserInfo>() {
                @Override
                public void onSucceed(UserInfo data) {
                    isEdit = true;
                    ToastUtil.showShortToast("更新资料成功");
                    // The held UserInfo is updated from the text fields, not from the returned
                    // data, and only after the server reports success.
                    UserConfig.getUserInfo().setNickname(userName.getText().toString());
                    UserConfig.getUserInfo().setDescriptions(editText.getText().toString());
                    finish();
                }

                @Override
                protected void onServerError(UserInfo data) {
                    ToastUtil.showShortToast("更新资料失败");
                }

                @Override
                protected void onNetError() {
                    // A network failure is left entirely to the base callback handling, with no
                    // toast of its own.
                    super.onNetError();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, capture or crop does nothing here.
        if (resultCode != RESULT_CANCELED) {//非取消操作
            switch (requestCode) {
                case Constants.IMAGE_REQUEST_CODE://调用相册完成
                    if (resultCode == RESULT_OK) {
                        FileUtil.cropPhoto(UserDataActivity.this, data.getData());
                    }
                    break;

                case Constants.CAMERA_REQUEST_CODE://调用相机完成
                    if (resultCode == RESULT_OK) {
                        File temp = new File(Environment.getExternalStorageDirectory() + "/avatarImage.jpg");
                        // The media-scan broadcast lets the media store see the newly captured
                        // file before it is handed to cropping.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(temp)));
                        FileUtil.cropPhoto(UserDataActivity.this, Uri.fromFile(temp));
                    }
                    break;

                // The crop result carries the cropped bitmap in the "data" extra.
                case Constants.RESULT_REQUEST_CODE:
                    if (data != null) {
                        head = data.getExtras().getParcelable("data");
                        FileUtil.savePicToMedia(head, "/avatarImage.jpg");
                        if (head != null) {
                            pd = ProgressDialog.show(UserDataActivity.this, "上传图片", "正在上传图片，请稍候...");
                            // The upload sends the file under SAVE_PHOTO_PATH through
                            // ImgUtil.compress with argument 70, not the bitmap itself. The bitmap
                            // is shown only on success, and the avatar value returned by the
                            // server replaces the held one.
                            Requester.updateUserPhoto(ImgUtil.compress(new File(Constants.SAVE_PHOTO_PATH + "/avatarImage.jpg"), 70), new HttpCallBack<UserInfo>() {
                                @Override
                                public void onSucceed(UserInfo data) {
                                    pd.dismiss();
                                    userImg.setImageBitmap(head);
                                    ToastUtil.showShortToast("上传头像成功");
                                    UserConfig.getUserInfo().setAvatar(data.getAvatar());
                                }

                                @Override
                                protected void onServerError(UserInfo data) {
                                    pd.dismiss();
                                    ToastUtil.showShortToast("上传头像失败");
                                }

                                @Override
                                protected void onNetError() {
                                    pd.dismiss();
                                    super.onNetError();
                                }
                            });
                        }
                    }
                    break;
            }
        }
        // The base class sees every result, including cancelled ones and request codes not handled
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
