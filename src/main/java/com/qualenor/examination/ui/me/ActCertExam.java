package com.qualenor.examination.ui.me;

import android.os.Bundle;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;

/**
 * 我的模拟考题
 */
public class ActCertExam extends BaseActivity {

    @Override
    protected int getViewLayout() {
        return R.layout.act_empty;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("我的模拟考题");
    }
}
