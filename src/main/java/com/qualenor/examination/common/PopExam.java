package com.qualenor.examination.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qualenor.examination.R;
import com.qualenor.examination.listener.OnItemClickListener;

import sing.util.SharedPreferencesUtil;

/**
 * Exam settings popup, shown under the toolbar as soon as it is created: 日间 (0), 夜间 (1),
 * and font sizes 小 (2), 中 (3), 大 (4). The choice is saved to "exam_night" / "exam_font_size"
 * and then passed to the listener as the third argument.
 */
public class PopExam extends PopupWindow {

    private OnItemClickListener listener;

    /**
     * @param isExam true from the exam screen, false from practice; the popup is the same for both
     */
    public PopExam(boolean isExam, Activity activity, Toolbar anchor, OnItemClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_exam, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.tv_day).setOnClickListener(v -> choose(0));
        view.findViewById(R.id.tv_night).setOnClickListener(v -> choose(1));
        view.findViewById(R.id.tv_small).setOnClickListener(v -> choose(2));
        view.findViewById(R.id.tv_middle).setOnClickListener(v -> choose(3));
        view.findViewById(R.id.tv_big).setOnClickListener(v -> choose(4));
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    private void choose(int mode) {
        if (mode <= 1) {
            SharedPreferencesUtil.put("exam_night", mode == 1);
        } else {
            SharedPreferencesUtil.put("exam_font_size", mode - 1);
        }
        dismiss();
        listener.OnClock(mode, null, mode);
    }
}
