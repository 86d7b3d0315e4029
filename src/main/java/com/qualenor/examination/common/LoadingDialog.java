package com.qualenor.examination.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.qualenor.examination.R;

/**
 * Loading dialog: a spinner with 加载中...; a tap outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
