/*
 * Hub for one exam category, chosen by the intent_value_a extra, which sets the title and decides
 * where the library and exam entries lead. Self-study and certificate types open their own
 * screens, while the graduate type, or any other value, opens a generic screen given a title and a
 * no-data text. The my-keju row opens ActYzfVideo for every type.
 */
package com.qualenor.examination.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.VideoBean;
import com.qualenor.examination.ui.ActEmpty;
import com.qualenor.examination.ui.library.ActCertExamLibrary;
import com.qualenor.examination.ui.library.ActSelfExamLibrary;

import sing.butterknife.OnClick;

public class ActMyExam extends BaseActivity {
    private LinearLayout mMyKeju;
    public static final int TYPE_SELF = 1;
    public static final int TYPE_GRADUATE = 2;
    public static final int TYPE_CERTIFICATE = 3;
    private int type = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        data = new VideoBean();
        // The extras bundle is read directly, so the activity must be started with extras; a
        // missing intent_value_a falls back to TYPE_SELF.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("intent_value_a", TYPE_SELF);
        if (type == TYPE_SELF) {
            _setTitle("我的自考");
        } else if (type == TYPE_GRADUATE) {
            _setTitle("我的考研");
        } else if (type == TYPE_CERTIFICATE) {
            _setTitle("我的资格证");
        }

        // Bound by hand rather than by annotation, after the title is set.
        mMyKeju = findViewById(R.id.ll_my_keju);
        mMyKeju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextHandler.toActivity(ActYzfVideo.class);
            }
        });
    }

    private VideoBean data;

    @OnClick(R.id.ll_my_library)
    public void myLibrary() {
        if (type == TYPE_SELF) {
            ContextHandler.toActivity(ActSelfExamLibrary.class);
        } else if (type == TYPE_CERTIFICATE) {
            ContextHandler.toActivity(ActCertExamLibrary.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent_value_a", "我的题库");
            bundle.putString("intent_value_b", "暂无数据");
            ContextHandler.toActivity(ActMyLibrary.class, bundle);
        }
    }

    @OnClick(R.id.ll_my_examination)
    public void myExamination() {
        if (type == TYPE_SELF) {
            ContextHandler.toActivity(ActSelfExam.class);
        } else if (type == TYPE_CERTIFICATE) {
            ContextHandler.toActivity(ActCertExam.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent_value_a", "我的模拟考试");
            bundle.putString("intent_value_b", "暂无数据");
            ContextHandler.toActivity(ActEmpty.class, bundle);
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_my_exam;
    }
}
