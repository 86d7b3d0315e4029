/*
 * Two-item AlertDialog with no title or buttons; a tap hands the row index to the listener, 0 for
 * 相册 and 1 for 拍照.
 */
package com.qualenor.examination.common;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Image source choice: 相册 (0) or 拍照 (1).
 */
public class ChooseImageDialog {

    public interface Listener {
        void onChoose(int which);
    }

    private AlertDialog dialog;

    public ChooseImageDialog(Activity activity, Listener listener) {
        dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"相册", "拍照"}, (d, which) -> listener.onChoose(which))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
