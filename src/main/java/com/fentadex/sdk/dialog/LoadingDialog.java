/*
 * Manages one full-screen, themed loading dialog that shows an animated PageLoadingView and an
 * optional message. show closes any previous dialog through dismiss before building a new one.
 * dismiss stops the stored view's animation before closing the dialog.
 */
package com.fentadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.sdk.activity.R;
import com.fentadex.sdk.view.PageLoadingView;

public class LoadingDialog {

    private Dialog loadingDialog;

    private PageLoadingView loadingView;

    /**
     * Each call dismisses the stored dialog, then builds a new one and stores it.
     */
    public LoadingDialog show(Context context, String... messages) {
        // The previous dialog is closed before its reference is overwritten.
        dismiss();
        loadingDialog = createDialog(context, messages);
        loadingDialog.show();
        return this;
    }

    public void dismiss() {
        if(loadingView!=null){
            loadingView.stopAnimation();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 得到自定义的progressDialog
     */
    public Dialog createDialog(Context context, String... messages) {
        Dialog dialog = new Dialog(context,
                R.style.Theme_Light_Dialog);// 创建自定义样式dialog

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.progress_bar, null);// 得到加载view
        TextView tv = v.findViewById(R.id.tv_pro_text);// 提示文字
        // Kept in the field so dismiss can stop this view's animation; calling createDialog
        // directly also replaces it.
        loadingView = v.findViewById(R.id.loading_bar);
        loadingView.setVisibility(View.VISIBLE);// 加载动画
        // Only the first message is used, with "..." appended; with none, the layout's own text
        // stays.
        if (messages != null && messages.length > 0) {
            tv.setText(messages[0] + "...");// 设置加载信息
        }

        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        // Touches outside do not close the dialog; cancelling with the Back key is left at the
        // Dialog default.
        dialog.setCanceledOnTouchOutside(false);//设置外部不可消失
        dialog.setContentView(v, layoutParams);// 设置布局

        return dialog;
    }
}
