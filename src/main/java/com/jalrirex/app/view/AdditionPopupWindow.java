/*
 * Shows a full-screen popup over an Activity with two choices, each of which starts the new-file
 * or new-image activity from that Activity and then closes the popup. All wiring happens in the
 * constructor, so callers only construct and show it. The inflated view fills the window and also
 * takes touches, so a release above its relativeLayout child dismisses the popup like a tap
 * outside a menu.
 */
package com.jalrirex.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalrirex.app.R;
import com.jalrirex.app.activity.NewFileActivity;
import com.jalrirex.app.activity.NewImageActivity;

public class AdditionPopupWindow extends PopupWindow {

    private View view;
    private LinearLayout addFile;
    private LinearLayout addImage;

    public AdditionPopupWindow(final Activity context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent is used because the popup window hosts the view; its size comes from
        // setWidth and setHeight below.
        view = inflater.inflate(R.layout.activity_user_addition, null);

        addFile = (LinearLayout) view.findViewById(R.id.add_file);
        addImage = (LinearLayout) view.findViewById(R.id.add_image);

        addFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newFileIntent = new Intent(context, NewFileActivity.class);
                context.startActivity(newFileIntent);
                // Dismissing after starting the activity leaves the popup closed when the user
                // comes back to the calling Activity.
                dismiss();
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newImageFileIntent = new Intent(context, NewImageActivity.class);
                context.startActivity(newImageFileIntent);
                dismiss();
            }
        });

        // 设置弹出窗体的View
        setContentView(view);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点
        setFocusable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of relativeLayout is read at touch time, in the same view's coordinates
                // as the touch; e.g. with that box at 600px, a release at y=400 closes the popup
                // and one at y=700 does not.
                int height = view.findViewById(R.id.relativeLayout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes the down event too, which is what lets the later up
                // event reach this listener.
                return true;
            }
        });

    }

}
