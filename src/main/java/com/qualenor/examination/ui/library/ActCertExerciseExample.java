package com.qualenor.examination.ui.library;

import android.os.Bundle;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;

/**
 * 资格证练习
 */
public class ActCertExerciseExample extends BaseActivity {

    @Override
    protected int getViewLayout() {
        return R.layout.act_empty;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("资格证练习");
    }
}
