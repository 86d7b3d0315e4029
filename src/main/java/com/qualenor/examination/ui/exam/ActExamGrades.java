package com.qualenor.examination.ui.exam;

import android.os.Bundle;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;

/**
 * 考试成绩
 */
public class ActExamGrades extends BaseActivity {

    @Override
    protected int getViewLayout() {
        return R.layout.act_empty;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("考试成绩");
    }
}
