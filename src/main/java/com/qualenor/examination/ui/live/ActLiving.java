package com.qualenor.examination.ui.live;

import android.os.Bundle;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;

/**
 * 直播
 */
public class ActLiving extends BaseActivity {

    @Override
    protected int getViewLayout() {
        return R.layout.act_empty;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("直播");
    }
}
