package com.fentadex.sdk.dialog;

import android.app.Activity;
import android.view.View;

import com.fentadex.sdk.activity.R;

public class ConfirmDialog {

    public static void showDialog
            (String title, String message, String cancel, String submit,
             boolean cancelOnTouchOutside, boolean blockKeys, View.OnClickListener cancelListener,
             View.OnClickListener submitListener,Activity activity) {

        BaseAlertDialog alertDialog = new BaseAlertDialog(activity, title, message,
                cancel, submit, cancelOnTouchOutside, blockKeys, R.style.Theme_Light_Dialog);
        // A null listener is simply not set; the buttons still dismiss the dialog.
        if(cancelListener!=null){
            alertDialog.setCancelListener(cancelListener);
        }
        if(submitListener!=null){
            alertDialog.setConfirmListener(submitListener);
        }
        // Cancellation by the back key is disabled, unless cancelOnTouchOutside (which makes the
        // dialog cancelable again) is set and blockKeys is not.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
