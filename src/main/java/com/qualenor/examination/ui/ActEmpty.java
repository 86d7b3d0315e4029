/*
 * Placeholder screen for the many subclasses that add nothing of their own. It sets the title and
 * shows the no-data state, with an optional hint in place of the default text.
 */
package com.qualenor.examination.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;

import sing.butterknife.BindView;

/**
 * 空页面：标题取 intent_value_a（否则取清单中的 label），提示取 intent_value_b（否则 暂无数据）
 */
public class ActEmpty extends BaseActivity {

    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.content)
    View content;

    @Override
    protected int getViewLayout() {
        return R.layout.act_empty;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("intent_value_a");
        String hint = getIntent().getStringExtra("intent_value_b");
        // getTitle() is the activity label, so each subclass shows its own manifest label when no
        // title is passed.
        _setTitle(TextUtils.isEmpty(title) ? String.valueOf(getTitle()) : title);
        setStatue(noData, content);
        // An empty or missing hint keeps the default no-data text.
        if (TextUtils.isEmpty(hint)) {
            setHaveData(false);
        } else {
            setHaveData(false, hint);
        }
    }
}
