/*
 * Shows the names from a TempleBean list as an AlertDialog item list and passes the tapped bean to
 * the listener. A plain item list closes itself on a tap.
 */
package com.qualenor.examination.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.qualenor.examination.bean.TempleBean;

import java.util.List;

/**
 * Single-choice list of TempleBean names; a tap hands the chosen bean on and closes the dialog.
 */
public class ChooseEducationDialog {

    public interface Listener {
        void onChoose(TempleBean bean);
    }

    private AlertDialog dialog;

    public ChooseEducationDialog(Activity activity, List<TempleBean> list, Listener listener) {
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).name;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("请选择")
                .setItems(names, (d, which) -> listener.onChoose(list.get(which)))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
