/*
 * Past-paper practice. It requests the questions for the bean's cs_id, year and month, adds one
 * FragSelfExamExample page per question, and lets the user step through them with the previous and
 * next buttons. It reuses the exam layout but hides the answer card and hand-over buttons. Because
 * the question pages read ActExaming's shared static style, it resets that style to day colors and
 * default sizes first.
 */
package com.qualenor.examination.ui.library;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.R;
import com.qualenor.examination.adapter.MyFragmentPageAdapter;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.bean.Example;
import com.qualenor.examination.bean.ExercisesDateBean;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.ui.exam.ActExaming;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.ToastUtil;

/**
 * 历年真题练习：intent_value_a 为 ExercisesDateBean，按科目和年月取题，逐题查看答案和解析
 */
public class ActCertExerciseExample extends BaseActivity {
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_answer_card)
    TextView tvAnswerCard;
    @BindView(R.id.tv_hand_over)
    TextView tvHandOver;

    /**
     * Backing list of the adapter; pages are added only in the request callback, which then calls
     * notifyDataSetChanged.
     */
    private List<Fragment> list = new ArrayList<>();
    private MyFragmentPageAdapter mAdapter;

    @Override
    protected int getViewLayout() {
        return R.layout.act_examing;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ExercisesDateBean bean = (ExercisesDateBean) getIntent().getSerializableExtra("intent_value_a");
        _setTitle(bean.subject);
        tvAnswerCard.setVisibility(View.GONE);
        tvHandOver.setVisibility(View.GONE);
        //白天模式、默认字号
        ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_12);
        ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
        ActExaming.textColor = ActExaming.black;
        ActExaming.bgColor = ActExaming.white;

        mAdapter = new MyFragmentPageAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(mAdapter);
        setStatue(noData, viewPager);

        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("cs_id", bean.cs_id))
                .parms(new ParmsBean("tyear", bean.tyear))
                .parms(new ParmsBean("tmonth", bean.tmonth))
                .url("https://203.0.113.10/?service=Home.GetExercises")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The lib field of the response is parsed into Example beans.
                        List<Example> exampleList = JSON.parseArray(response.get("lib").toString(), Example.class);
                        // An empty list leaves the no-data state in place and adds no pages.
                        if (!setHaveData(exampleList.size() > 0)) return;
                        for (int i = 0; i < exampleList.size(); i++) {
                            // One page per question, passing its 0-based index i.
                            list.add(FragSelfExamExample.newInstance(exampleList.get(i), i, bean.subject, ""));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @OnClick(R.id.tv_left_topic)
    public void left() {
        // At the first page only a toast shows.
        if (viewPager.getCurrentItem() == 0) {
            ToastUtil.showShort("没有上一题");
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.tv_right_topic)
    public void right() {
        // At the last page, index list.size() - 1, only a toast shows.
        if (viewPager.getCurrentItem() == list.size() - 1) {
            ToastUtil.showShort("没有下一题");
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }
}
