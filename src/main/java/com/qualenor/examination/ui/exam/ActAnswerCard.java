package com.qualenor.examination.ui.exam;

import android.os.Bundle;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;

/**
 * 答题卡
 */
public class ActAnswerCard extends BaseActivity {

    @Override
    protected int getViewLayout() {
        return R.layout.act_empty;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("答题卡");
    }
}
