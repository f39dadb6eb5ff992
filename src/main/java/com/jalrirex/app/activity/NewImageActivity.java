/*
 * Lets the user pick images, shows them in a grid, and uploads them with the typed text into a
 * server folder the user taps. mSelectPath always ends with an "addPic" placeholder except while
 * the picker is open: selectImg removes it and onActivityResult puts it back. floderInfos always
 * ends with an empty FloderBean that acts as the "new folder" entry. Tapping a real folder sets
 * folderId and runs upload, which compresses the picked files and posts them. On success it sets
 * the static isNewImg flag and finishes.
 */
package com.jalrirex.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrirex.app.R;
import com.jalrirex.app.adapter.FileAdapter;
import com.jalrirex.app.adapter.NewImageAdapter;
import com.jalrirex.app.bean.BaseBean;
import com.jalrirex.app.bean.FloderBean;
import com.jalrirex.app.bean.FloderListBean;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.multi_image_selector.MultiImageSelectorActivity;
import com.jalrirex.app.util.HttpCallBack;
import com.jalrirex.app.util.Requester;
import com.jalrirex.app.util.ToastUtil;
import com.jalrirex.app.util.bitmap.ImgUtil;
import com.jalrirex.app.view.ClearEditText;
import com.jalrirex.app.view.GridViewScroll;

import java.io.File;
import java.util.ArrayList;

/**
 * 添加新照片（图片）
 */
public class NewImageActivity extends BaseActivity {

    @id(R.id.content)
    private ClearEditText content;

    @id(R.id.gridView)
    private GridViewScroll imgsGridView;
    /**
     * Set to true only after a successful upload; it is static so it outlives this screen, and
     * nothing here resets it.
     */
    public static boolean isNewImg;

    @id(R.id.listView)
    private GridView listView;

    @id(R.id.back_iv)
    private ImageView back;
    private NewImageAdapter newImageAdapter;

    private FileAdapter fileAdapter;

    /**
     * Set when a real folder is tapped and null before that; upload only checks it against the
     * empty string.
     */
    private String folderId;

    /**
     * Holds the compressed files for the current upload; it is cleared and rebuilt on each upload.
     */
    private ArrayList<File> fileList = new ArrayList<>();

    /**
     * Request code for the image picker; folder creation uses the literal code 8.
     */
    private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> mSelectPath;
    /**
     * -1 means no grid item is marked; the code shown here only ever sets it to -1.
     */
    private int index = -1;
    /**
     * The server's folders plus a trailing empty FloderBean, so size() - 1 is the real folder
     * count.
     */
    private ArrayList<FloderBean> floderInfos;
    /**
     * Dismissed or cancelled in each upload callback.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_image);
        // Views must be bound before initEvent attaches listeners to them, and addPicture must set
        // mSelectPath before any folder tap can call upload.
        loadView();
        initEvent();
        initData();
        addPicture();
    }

    private void initEvent() {
        back.setOnClickListener(this);
    }

    private void initData() {
        floderInfos = new ArrayList<>();
        // Success and server error both append the empty "new folder" entry before showing the
        // list; on a network error nothing is added and the list is not shown.
        Requester.floderList("","", new HttpCallBack<FloderListBean>() {
            @Override
            public void onSucceed(FloderListBean data) {
                // Replaces the list object; showData hands the new reference to an adapter that
                // already exists.
                floderInfos = data.getItems();
                floderInfos.add(new FloderBean());
                showData();
            }

            @Override
            protected void onServerError(FloderListBean data) {
                super.onServerError(data);
                floderInfos.add(new FloderBean());
                showData();
            }
        });
    }

    /**
     * 显示数据
     */
    private void showData() {

        // The adapter and click listener are created once; later loads only pass the new list, and
        // the listener reads the field, so it sees the current list.
        if (fileAdapter == null) {
            fileAdapter = new FileAdapter(this, floderInfos);
            listView.setAdapter(fileAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Size 1 means only the "new folder" entry is present. With 3 folders the size
                    // is 4: taps at positions 0-2 upload to that folder and position 3 opens
                    // folder creation with request code 8.
                    if (floderInfos.size()==1){
                        Intent intent = new Intent(NewImageActivity.this,NewFileActivity.class);
                        startActivityForResult(intent, 8);
                    }else if (position < floderInfos.size() - 1) {
                        folderId = floderInfos.get(position).getId();
                        upload();
                    } else {
                        Intent intent = new Intent(NewImageActivity.this,NewFileActivity.class);
                        startActivityForResult(intent, 8);
                    }
                }
            });
        } else {
            fileAdapter.onDateChange(floderInfos);
        }
    }

    private void upload() {
        // A size of 1 means only the placeholder is present, so no image has been picked yet.
        if (mSelectPath.size()==1){
            ToastUtil.showShortToast("选择图片");
        } else if ("".equals(folderId)) {
            ToastUtil.showShortToast("请选择文件夹");
        } else {
            fileList.clear();
            // 最后一项是"添加图片"占位，不上传
            for (int i = 0; i < mSelectPath.size() - 1; i++) {
                fileList.add(ImgUtil.compress(new File(mSelectPath.get(i)), 40));
            }
            pd = ProgressDialog.show(this, null, "正在上传，请稍候...");
            // The content text is passed as both the second and the fourth argument.
            Requester.postWorks(folderId, content.getText().toString(), fileList, content.getText().toString(), new HttpCallBack<BaseBean>() {
                @Override
                public void onSucceed(BaseBean data) {
                    // The flag is set before finish(), so it is in place when the previous screen
                    // resumes.
                    isNewImg = true;
                    pd.dismiss();
                    ToastUtil.showShortToast("上传图片成功");
                    finish();
                }

                @Override
                protected void onNetError() {
                    pd.dismiss();
                    super.onNetError();
                    ToastUtil.showShortToast("网络出错！");
                }

                @Override
                protected void onServerError(BaseBean data) {
                    pd.cancel();
                    super.onServerError(data);
                    ToastUtil.showShortToast("服务出错！");
                }
            });
        }
    }

    /**
     * 添加图片
     */
    private void addPicture() {
        mSelectPath = new ArrayList<>();
        mSelectPath.add("addPic");
        newImageAdapter = new NewImageAdapter(this, mSelectPath);
        imgsGridView.setAdapter(newImageAdapter);
        imgsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the last position, the placeholder, opens the picker. With two images (size
                // 3), position 2 > 1 opens the picker, while positions 0 and 1 remove that image.
                if (position > mSelectPath.size() - 2) {  // 添加图片的位置
                    selectImg();
                } else {
                    mSelectPath.remove(position);
                    newImageAdapter.onDateChange(mSelectPath);
                }
            }
        });
    }

    /**
     * 选择图片
     */
    private void selectImg() {
        // Clears any marked item in the adapter before the grid contents are replaced.
        if (index != -1) {
            newImageAdapter.setIndex(-1);
        }
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 总共选择的图片数量
        intent.putExtra("max_select_count", 9);
        // 可以选择多张图片
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        mSelectPath.remove(mSelectPath.size() - 1);
        // After the placeholder is removed the list can be empty; in that case no default_list
        // extra is sent.
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_IMAGE restores the placeholder whether or not a result came back. Code 8 goes on
        // to the folder-reload check. Any other code returns without reloading.
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    //获取到的图片路径
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    mSelectPath.add("addPic");
                    newImageAdapter.onDateChange(mSelectPath);
                } else {
                    // Cancelled pick: this restores the placeholder that selectImg removed, which
                    // leaves the list as it was before.
                    mSelectPath.add("addPic");
                }

                break;
            case 8:
                break;
            default:
                return;
        }
        // 新建文件夹后刷新文件夹列表
        if (resultCode == 1000) {
            // The list is emptied down to the "new folder" entry and the adapter notified first, so
            // stale folders are not shown while the reload is pending and a failed reload still
            // offers folder creation.
            floderInfos.clear();
            floderInfos.add(new FloderBean());
            fileAdapter.notifyDataSetChanged();
            // Only success is handled; on failure the list keeps just the "new folder" entry added
            // above.
            Requester.floderList("","", new HttpCallBack<FloderListBean>() {
                @Override
                public void onSucceed(FloderListBean data) {
                    floderInfos = data.getItems();
                    floderInfos.add(new FloderBean());
                    showData();
                }
            });
        }
    }

    /**
     * 点击删除
     *
     * @param view
     */
    public void delete(View view) {
        // Removes the marked image unless index points at the placeholder's position, then
        // refreshes the grid either way.
        if (index != mSelectPath.size() - 1) {
            newImageAdapter.setIndex(-1);
            mSelectPath.remove(index);
            index = -1;
        }
        newImageAdapter.onDateChange(mSelectPath);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flag is not reset here, so every resume reloads the folders while it stays true.
        if (NewFileActivity.isNewFolder) {
            initData();
        }
    }
}
