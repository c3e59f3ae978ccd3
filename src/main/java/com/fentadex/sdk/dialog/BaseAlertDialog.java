/*
 * A themed alert dialog with an optional title, message and up to two buttons. The constructor
 * only stores the texts and flags; onCreate inflates the layout, sizes it from the screen width
 * and applies them. Any text that StringUtil.isEmpty rejects hides its view, and any other text is
 * shown trimmed. Both buttons dismiss the dialog and then forward the click to the listener set
 * through setCancelListener or setConfirmListener, which is read at click time, so it may be set
 * after show.
 */
package com.fentadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.sdk.activity.R;
import com.fentadex.sdk.payment.StringUtil;

public class BaseAlertDialog extends Dialog {

    View.OnClickListener cancelListener,
            confirmListener;
    boolean cancelOnTouchOutside = false;
    boolean blockKeys = false;
    Context context;
    String title,content,cancelText,confirmText;

    int screenWidth;
    int maxWidth;
    View contentLayout;
    TextView titleView,
            contentView,
            cancelButton,
            confirmButton;
    View divider;

    public BaseAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    /**
     * The two flags are only stored here; onCreate applies cancelOnTouchOutside to the window and
     * installs the key listener that reads blockKeys.
     */
    public BaseAlertDialog(Context context,String title,String message,String cancel,String submit,
    boolean cancelOnTouchOutside,boolean blockKeys,int theme) {
        this(context,theme);
        this.title=title;
        this.content=message;
        this.cancelText=cancel;
        this.confirmText=submit;
        this.cancelOnTouchOutside=cancelOnTouchOutside;
        this.blockKeys=blockKeys;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both widths come from the display, not from the parent; the dialog width below is
        // derived from screenWidth.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        maxWidth=context.getResources().getDisplayMetrics().widthPixels;
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        if(contentLayout==null) {
            contentLayout = LayoutInflater.from(context).inflate(R.layout.base_alert_dialog, null);
            bindViews(contentLayout);
            // The dialog takes about 77% of the screen width: a 1080 px wide screen gives
            // (int)(1080 / 1.3) = 830 px.
            int width = (int)(screenWidth/1.3);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(contentLayout,params);
        }else{
            setContentView(contentLayout);
        }
        // Returning true consumes every key event, Back included, so with blockKeys set no key can
        // close the dialog; with false the default key handling runs.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return blockKeys;
            }
        });
    }

    private void bindViews(View root){
        titleView = root.findViewById(R.id.tv_alertDialog_title);
        contentView = root.findViewById(R.id.tv_alertDialog_content);
        cancelButton = root.findViewById(R.id.alertDialog_btn_cancel);
        confirmButton = root.findViewById(R.id.alertDialog_btn_confirm);
        divider = root.findViewById(R.id.line);
        // The views must be bound before this call, since applyContent dereferences each of them.
        applyContent();
    }

    private void applyContent(){
        if(StringUtil.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title.trim());
        }

        if(StringUtil.isEmpty(content)){
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content.trim());
        }

        // The divider ends up visible only when both buttons are: this block may show it, but the
        // confirm block below hides it again when confirmText is empty, so the two checks must
        // stay in this order.
        if (StringUtil.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText.trim());
            divider.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText.trim());
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the caller's listener runs, and the listener
                // receives the button view; with no listener set the click only dismisses.
                if (isShowing()) {
                    BaseAlertDialog.this.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    BaseAlertDialog.this.dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
            }
        });
    }

}
