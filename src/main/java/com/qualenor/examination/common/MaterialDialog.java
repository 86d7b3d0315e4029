/*
 * Builder for a two-button confirm AlertDialog that maps 取消 to 0 and 确定 to 1. Both buttons are
 * reported through one listener, together with the dialog object.
 */
package com.qualenor.examination.common;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Confirm dialog: a title, a message, 取消 (which 0) and 确定 (which 1).
 */
public class MaterialDialog {

    public interface Listener {
        void onClick(Object dialog, int which);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String msg;
        private Listener listener;

        /**
         * @param manager not used; the dialog is a plain AlertDialog
         */
        public Builder(Context context, FragmentManager manager) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setOnButtonClickListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Reads the fields when called and returns the dialog without showing it, so every setter
         * must run before create.
         */
        public AlertDialog create() {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(msg)
                    .setNegativeButton("取消", (dialog, i) -> click(dialog, 0))
                    .setPositiveButton("确定", (dialog, i) -> click(dialog, 1))
                    .create();
        }

        /**
         * A listener is optional; without one, the buttons only close the dialog.
         */
        private void click(Object dialog, int which) {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        }
    }
}
