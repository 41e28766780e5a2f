/*
 * Builds and shows a modal dialog from the ranking-charts layout, with its root sized to 80% of
 * the screen width and an OK image that closes it. The constructor caches the default display.
 * builder() inflates the layout, binds the views and creates the Dialog, and show() displays it.
 * builder() must run before show(), because the dialog field stays null until builder() sets it.
 */
package com.ixnefen.h3y.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnefen.android.h3y.R;

/**
 * Desc 排行单调窗口
 */
public class RankingChartsDialog {
    public RankingChartsDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    //上下文环境
    private final Context context;
    //窗口控件
    private Dialog dialog;
    //返回屏幕设备
    private final Display display;
    //跟布局
    private RelativeLayout mRootRlyt;
    //完成按钮
    private ImageView img_dialog_view_ranking_charts_ok;

    public RankingChartsDialog builder() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view_ranking_charts, null);
        assignViews(view);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Width is 80% of the display width in pixels, cast down to an int, so a 1080-pixel
        // display gives an 864-pixel root; height wraps the content.
        mRootRlyt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8),FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    //绑定子视图并设置完成按钮的点击监听
    private void assignViews(View convertView){
        mRootRlyt = (RelativeLayout) convertView.findViewById(R.id.rlyt_dialog_view_ranking_charts_root);
        img_dialog_view_ranking_charts_ok = (ImageView)convertView.findViewById(R.id.img_dialog_view_ranking_charts_ok);

        img_dialog_view_ranking_charts_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned only after assignViews returns, but the listener reads it
                // only on a click, and by then builder() has set it.
                dialog.dismiss();
            }
        });
    }

    public void show(){
        dialog.show();
    }

}
