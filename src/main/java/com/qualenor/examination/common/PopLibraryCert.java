/*
 * Fills a full-width popup with one inflated row per MyCertBean, in list order, each showing its
 * cert text. Outside touch is enabled on a transparent background so that a tap outside the popup
 * closes it.
 */
package com.qualenor.examination.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualenor.examination.R;
import com.qualenor.examination.bean.MyCertBean;
import com.qualenor.examination.listener.OnItemClickListener;

import java.util.List;

/**
 * Certificate popup, shown under the toolbar as soon as it is created. A tap on a certificate
 * calls OnClock(position, item, 0) and closes the popup.
 */
public class PopLibraryCert extends PopupWindow {

    public PopLibraryCert(List<MyCertBean> list, Activity activity, Toolbar anchor, OnItemClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_library_cert, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        LinearLayout parent = getContentView().findViewById(R.id.ll_parent);
        for (int i = 0; i < list.size(); i++) {
            MyCertBean item = list.get(i);
            // Inflated against the parent to get its layout params but not attached, because
            // addView attaches it below.
            TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.row_pop_cert, parent, false);
            tv.setText(item.cert);
            // A copy of i for the lambda, which can only capture effectively final locals.
            int position = i;
            tv.setOnClickListener(v -> {
                // The listener runs before dismiss, so it is called while the popup is still
                // showing.
                listener.OnClock(position, item, 0);
                dismiss();
            });
            parent.addView(tv);
        }
        showAsDropDown(anchor);
    }
}
