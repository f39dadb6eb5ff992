/*
 * Lets the user pick device images from a grid, up to a limit, and returns their file paths.
 * onCreate reads the launch extras, queries MediaStore for every image path (newest first) and
 * fills ImageAdapter; grid taps toggle a path in resultList, which the adapter reads to draw
 * checkmarks and updateCommit reads for the count label. The optional camera cell opens the
 * camera, and a successful shot is added and returned at once. Commit returns resultList under
 * "select_result" with RESULT_OK, while back only finishes, so the caller gets the default
 * cancelled result.
 */
package com.jalrirex.app.multi_image_selector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.common.BaseActivity;
import com.jalrirex.app.view.CustomTextView;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择：列出设备上的图片（最新在前），最多勾选 max_select_count 张，可先拍一张；
 * 确定后以 RESULT_OK 返回所选路径 "select_result"。
 */
public class MultiImageSelectorActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the camera's reply.
     */
    private static final int REQUEST_CAMERA = 100;

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.commit)
    private CustomTextView commit;
    @id(R.id.grid)
    private GridView grid;

    /**
     * When true the grid has an extra camera cell at position 0, so adapter positions are one
     * ahead of indexes in images.
     */
    private boolean showCamera;
    /**
     * Upper bound on resultList size, enforced by select and takePhoto before anything is added.
     */
    private int maxCount;
    /**
     * Device image paths, newest first.
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Chosen paths in the order they were picked; this exact list is what returnResult hands back.
     */
    private ArrayList<String> resultList = new ArrayList<String>();
    /**
     * Output file of the current camera launch; set in takePhoto and read in onActivityResult.
     */
    private File tmpFile;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity);
        loadView();

        Intent intent = getIntent();
        // Defaults: camera cell shown, nine images allowed.
        showCamera = intent.getBooleanExtra("show_camera", true);
        maxCount = intent.getIntExtra("max_select_count", 9);
        // 0 = 单选
        if (intent.getIntExtra("select_count_mode", 1) == 0) {
            maxCount = 1;
        }
        // Preselected paths show as checked only if they equal a queried path exactly, since the
        // adapter matches with contains.
        ArrayList<String> defaultList = intent.getStringArrayListExtra("default_list");
        if (defaultList != null) {
            resultList.addAll(defaultList);
        }

        // Only the DATA column (the file path) is projected, ordered by DATE_ADDED descending; a
        // null cursor leaves images empty, so the grid shows just the camera cell, if any.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only projected column.
                images.add(cursor.getString(0));
            }
            cursor.close();
        }

        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means the camera only when showCamera is set; otherwise every
                // position maps to an image through getItem.
                if (showCamera && position == 0) {
                    takePhoto();
                } else {
                    select((String) adapter.getItem(position));
                }
            }
        });
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        // The first label already counts preselected paths, e.g. two default paths with max 9 give
        // "完成(2/9)".
        updateCommit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.commit:
                returnResult();
                break;
        }
    }

    /**
     * Toggles path: removing is always allowed, adding is refused with a toast once the limit is
     * reached. E.g. in single mode (maxCount 1) with one picked, tapping another only shows the
     * toast; the first must be unticked first.
     */
    private void select(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            showToast("最多只能选择" + maxCount + "张图片");
            return;
        } else {
            resultList.add(path);
        }
        // Redraws every cell so checkmarks follow resultList.
        adapter.notifyDataSetChanged();
        updateCommit();
    }

    private void takePhoto() {
        // Checked before launching because a successful shot is added to resultList.
        if (resultList.size() >= maxCount) {
            showToast("最多只能选择" + maxCount + "张图片");
            return;
        }
        // The photo goes to the public DCIM folder, created if absent, under a millisecond
        // timestamp name.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        tmpFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full-size picture to tmpFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // tmpFile was set by takePhoto just before this request was launched.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // 拍好的照片加入已选并返回
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tmpFile)));
                // Added without a limit check, since takePhoto only launched with room left.
                resultList.add(tmpFile.getAbsolutePath());
                returnResult();
            } else {
                // On cancel or failure the file the camera may have created is removed.
                tmpFile.delete();
            }
        }
    }

    private void updateCommit() {
        // Label shows picked over allowed, e.g. "完成(3/9)".
        commit.setText("完成(" + resultList.size() + "/" + maxCount + ")");
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Grid of the device images; with show_camera the first cell takes a photo.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera, e.g. 3 images give 4 cells.
            return showCamera ? images.size() + 1 : images.size();
        }

        @Override
        public Object getItem(int position) {
            if (showCamera) {
                // The camera cell maps to null, which getView uses to draw the camera icon; with
                // the camera shown, position 1 gives images[0].
                return position == 0 ? null : images.get(position - 1);
            }
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(R.layout.mis_item_image, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
            String path = (String) getItem(position);
            if (path == null) {
                // A recycled view may still have a pending image load that would overwrite the
                // camera icon.
                ImageLoader.getInstance().cancelDisplayTask(image);
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(android.R.drawable.ic_menu_camera);
                checkmark.setVisibility(View.GONE);
            } else {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage("file://" + path, image);
                checkmark.setVisibility(View.VISIBLE);
                // Checkbox state comes from resultList on every bind, so recycled views never keep
                // a stale mark.
                checkmark.setImageResource(resultList.contains(path)
                        ? android.R.drawable.checkbox_on_background
                        : android.R.drawable.checkbox_off_background);
            }
            return convertView;
        }
    }
}
