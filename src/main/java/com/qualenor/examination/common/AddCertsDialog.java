/*
 * Builds a multi-choice AlertDialog from the certificates whose father_id is 0 and tracks the
 * ticks in a boolean array shared with the button handler. On 确定 it passes the ticked beans, in
 * list order, to the listener. show must be called to display the dialog.
 */
package com.qualenor.examination.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.qualenor.examination.bean.CertsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-choice list of the top-level certificates (father_id 0); 确定 hands the chosen ones on.
 */
public class AddCertsDialog {

    public interface Listener {
        void onChoose(List<CertsBean> beans);
    }

    private AlertDialog dialog;

    public AddCertsDialog(Activity activity, List<CertsBean> list, Listener listener) {
        // Input order is kept, so the dialog rows follow the order of the list.
        List<CertsBean> tops = new ArrayList<>();
        for (CertsBean bean : list) {
            if (bean.father_id == 0) {
                tops.add(bean);
            }
        }
        String[] names = new String[tops.size()];
        // All entries start unticked, and the indices match tops, so checked[i] belongs to
        // tops.get(i).
        boolean[] checked = new boolean[tops.size()];
        for (int i = 0; i < tops.size(); i++) {
            names[i] = tops.get(i).name;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("添加资格证")
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    List<CertsBean> chosen = new ArrayList<>();
                    for (int i = 0; i < tops.size(); i++) {
                        if (checked[i]) {
                            chosen.add(tops.get(i));
                        }
                    }
                    // Runs even when nothing is ticked and then hands on an empty list; 取消 calls
                    // nothing.
                    listener.onChoose(chosen);
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
