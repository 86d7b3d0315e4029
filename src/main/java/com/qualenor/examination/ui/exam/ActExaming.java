/*
 * Runs a paged exam. Questions arrive in the intent and become one page each in a ViewPager, and
 * every page gets a shared storage key. Answers are stored in SharedPreferences under that key
 * plus a 1-based question number. This activity reads them back to submit the exam or clears them
 * to restart it. Appearance is set by day/night and font-size choices: they are written into
 * static fields and announced to listeners through a "mode_size_change" broadcast. Leaving the
 * exam uploads the current page index before the screen closes.
 */
package com.qualenor.examination.ui.exam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.R;
import com.qualenor.examination.adapter.MyFragmentPageAdapter;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.Example;
import com.qualenor.examination.bean.MyCertBean;
import com.qualenor.examination.bean.MyStudyBean;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.common.MaterialDialog;
import com.qualenor.examination.common.PopExam;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

public class ActExaming extends BaseActivity {

    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_left_topic)
    TextView tvLeftTopic;
    @BindView(R.id.tv_answer_card)
    TextView tvAnswerCard;
    @BindView(R.id.tv_hand_over)
    TextView tvHandOver;
    @BindView(R.id.tv_right_topic)
    TextView tvRightTopic;

    /**
     * Stays -1 unless the intent supplies a value; init treats -1 as invalid input and closes the
     * screen.
     */
    private int examid = -1;
    /**
     * Text sizes in pixels, chosen by initColor or changePage. They are static, so the values are
     * shared by every user of the class and outlive this instance.
     */
    public static int ts12;
    public static int ts16;
    public static int black = Color.BLACK;
    public static int white = Color.WHITE;
    /**
     * Drawable resource id for input backgrounds, swapped between the black and white bordered
     * variants by the night setting.
     */
    public static int editTextBg;
    public static int bgColor = black;
    public static int textColor = black;
    private MyFragmentPageAdapter mAdapter;
    private List<Example> dataList; // 题库
    /**
     * Prefix for stored answers, e.g. type 3 with examid 42 gives "type3,42", so question 1 is
     * stored under "type3,421". It stays empty for types other than 1, 3 and 4.
     */
    String key = "";
    /**
     * Filled only for type 1, while bean is filled only for types 3 and 4. Later code picks the
     * name from whichever one matches type.
     */
    private MyStudyBean data;
    private MyCertBean.SubjectsBean bean;
    private double price;
    private long score;
    private int type;
    /**
     * Page fragments in question order; the pager adapter is built on this same list, so additions
     * show up after notifyDataSetChanged.
     */
    private List<Fragment> list = new ArrayList<>();
    private View statusBar;

    @Override
    protected int getViewLayout() {
        return R.layout.act_examing;
    }

    @Override
    protected void init(Bundle savedState) {
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        // Takes the first child of the first child of the content view; initColor and changePage
        // recolour it together with the toolbar.
        statusBar = ((ViewGroup) decorView.getChildAt(0)).getChildAt(0);

        _setBack(v -> toFinish());
        _setTitle("考试");
        _setRight(R.drawable.select_setting, v -> {
            new PopExam(true, ActExaming.this, toolbar, (parent, view, mode) -> changePage(mode));
        });
        if (getIntent() != null) {
            // All extras are read from the bundle; intent_value_d is cast to a different bean
            // class depending on type.
            price = getIntent().getExtras().getDouble("intent_value_a");
            score = getIntent().getExtras().getLong("intent_value_b");
            examid = getIntent().getExtras().getInt("intent_value_c");
            type = getIntent().getExtras().getInt("intent_value_f");
            dataList = (List<Example>) getIntent().getSerializableExtra("intent_value_e");
            if (type == 1) {
                data = (MyStudyBean) getIntent().getExtras().getSerializable("intent_value_d");
            } else if (type == 3 || type == 4) {
                bean = (MyCertBean.SubjectsBean) getIntent().getExtras().getSerializable("intent_value_d");
            }
        }
        // Validates before any pager setup: a missing exam id or an empty question list shows a
        // toast and returns early.
        if (examid == -1 || dataList == null || dataList.size() < 1) {
            ToastUtil.showShort("数据异常");
            ContextHandler.finish();
            return;
        }
        if (type == 1) {
            key = "type1," + examid;
        } else if (type == 3 || type == 4) {
            key = "type3," + examid;
        }
        FragmentManager manager = getSupportFragmentManager();
        mAdapter = new MyFragmentPageAdapter(manager, list);
        viewPager.setAdapter(mAdapter);
        // Keeps up to four pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(4);
        if (dataList != null && dataList.size() >= 1) {
            // Only types 1, 3 and 4 add pages, so for any other type the pager stays empty even
            // though dataList is not.
            for (int i = 0; i < dataList.size(); i++) {
                if (type == 1) {
                    FragSelfExamExampleStart fragSelfExamExampleStart = FragSelfExamExampleStart.newInstance(dataList.get(i), i, key, type, data);
                    list.add(fragSelfExamExampleStart);
                } else if (type == 3 || type == 4) {
                    FragSelfExamExampleStart fragSelfExamExampleStart = FragSelfExamExampleStart.newInstance(dataList.get(i), i, key, type, bean);
                    list.add(fragSelfExamExampleStart);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        initColor();
    }

    private void initColor() {
        // Stored size 1, 2 and 3 map to 12/16, 14/18 and 16/20 pairs. Any other stored value
        // leaves ts12 and ts16 as they were.
        int fontSize = (int) SharedPreferencesUtil.get("exam_font_size", 1);
        if (fontSize == 1) {
            ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_12);
            ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
        } else if (fontSize == 2) {
            ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_14);
            ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_18);
        } else if (fontSize == 3) {
            ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
            ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_20);
        }
        boolean isNightMode = (boolean) SharedPreferencesUtil.get("exam_night", false);
        if (isNightMode) {
            editTextBg = R.drawable.select_black_border_0dx_empty;
            llParent.setBackgroundColor(black);
            toolbar.setBackgroundColor(black);
            statusBar.setBackgroundColor(black);
            textColor = white;
            bgColor = black;
        } else {
            editTextBg = R.drawable.select_white_border_0dx_empty;
            textColor = black;
            llParent.setBackgroundColor(white);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
            statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
            textColor = black;
            bgColor = white;
        }
        // Selected state on the four bottom buttons follows night mode, so their selectors can
        // switch appearance.
        tvLeftTopic.setSelected(isNightMode);
        tvAnswerCard.setSelected(isNightMode);
        tvHandOver.setSelected(isNightMode);
        tvRightTopic.setSelected(isNightMode);
    }

    /**
     * Mode 0 is day, 1 is night, and 2 to 4 are the three font sizes. Each case updates the static
     * fields first and then broadcasts the mode number as "data". Nothing here writes the choice
     * to SharedPreferences.
     */
    private void changePage(int mode) {
        Intent intent = new Intent();
        intent.setAction("mode_size_change");
        switch (mode) {
            case 0:
                llParent.setBackgroundColor(white);
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
                statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
                textColor = black;
                editTextBg = R.drawable.select_white_border_0dx_empty;
                bgColor = white;
                intent.putExtra("data", 0);
                sendBroadcast(intent);
                tvLeftTopic.setSelected(false);
                tvAnswerCard.setSelected(false);
                tvHandOver.setSelected(false);
                tvRightTopic.setSelected(false);
                break;
            case 1:
                llParent.setBackgroundColor(black);
                toolbar.setBackgroundColor(black);
                statusBar.setBackgroundColor(black);
                textColor = white;
                editTextBg = R.drawable.select_black_border_0dx_empty;
                bgColor = black;
                intent.putExtra("data", 1);
                sendBroadcast(intent);
                tvLeftTopic.setSelected(true);
                tvAnswerCard.setSelected(true);
                tvHandOver.setSelected(true);
                tvRightTopic.setSelected(true);
                break;
            case 2:
                ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_12);
                ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
                intent.putExtra("data", 2);
                sendBroadcast(intent);
                break;
            case 3:
                ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_14);
                ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_18);
                intent.putExtra("data", 3);
                sendBroadcast(intent);
                break;
            case 4:
                ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
                ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_20);
                intent.putExtra("data", 4);
                sendBroadcast(intent);
                break;
        }
    }

    @OnClick(R.id.tv_left_topic)
    public void left() { // 上一题
        // Bounds check at page 0; without it the pager would simply stay put and the toast
        // explains why.
        if (viewPager.getCurrentItem() == 0) {
            ToastUtil.showShort("没有上一题");
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.tv_right_topic)
    public void right() { // 下一题
        // Compares against the fragment list size, so with three pages index 2 is the last.
        if (viewPager.getCurrentItem() == list.size() - 1) {
            ToastUtil.showShort("没有下一题");
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onBackPressed() {
        toFinish();
    }

    /**
     * The activity closes only after the progress upload succeeds; a dismissed dialog or a button
     * other than 1 leaves the exam open.
     */
    private void toFinish() {
        new MaterialDialog.Builder(this, getSupportFragmentManager())
                .setTitle("提示")
                .setMsg("确定要退出考试吗？")
                .setOnButtonClickListener((view, which) -> {
                    if (which == 1) {
                        upLoadProgress();
                    }
                }).create().show();
    }

    private void upLoadProgress() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // Type 1 reports rtype 1, and every other type, including 4, reports 3.
        jsonObject.put("rtype", type == 1 ? 1 : 3);
        jsonObject.put("sid", examid);
        // Zero-based index of the page being viewed, e.g. 4 when the fifth question is shown.
        jsonObject.put("snum", viewPager.getCurrentItem());
        jsonArray.add(jsonObject);
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("timehistory", 0))
                .parms(new ParmsBean("studyhistory", jsonArray))
                .url("https://203.0.113.10/?service=Study.PutStudyHistory")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jo) {
                        ContextHandler.finish();
                    }
                });
    }

    @OnClick(R.id.tv_answer_card)
    public void answerCard() {
        Bundle bundle = new Bundle();
        // Passes the questions, the storage key and the current index to the answer card, which
        // returns its choice under request code 1000.
        bundle.putSerializable("intent_value_a", (Serializable) dataList);
        bundle.putString("intent_value_b", key);
        bundle.putInt("intent_value_c", viewPager.getCurrentItem());
        ContextHandler.toActivity(ActAnswerCard.class, 1000, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reapplies the stored preferences on every return, overwriting the static style fields
        // with whatever is stored at that moment.
        initColor();
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            // Two sentinel values are checked before the result is treated as a page index: -9999
            // ends the exam and -100 restarts it.
            int result = data.getExtras().getInt("intent_value_a");
            if (result == -9999) { // 结束考试
                submit();
            } else if (result == -100) { // 重新考试
                for (int i = 0; i < dataList.size(); i++) {
                    // Uses the same 1-based suffix as submit, so every question's stored answer is
                    // blanked.
                    SharedPreferencesUtil.put(key + (i + 1), "");
                }
                viewPager.setCurrentItem(0);
                Intent intent = new Intent();
                intent.setAction("mode_size_change");
                // Broadcasts 5, a value changePage never sends, to signal a restart rather than a
                // style change.
                intent.putExtra("data", 5);
                sendBroadcast(intent);
            } else {
                viewPager.setCurrentItem(result);
            }
        }
    }

    @OnClick(R.id.tv_hand_over)
    public void submit() {
        // The second argument makes fastjson keep insertion order, so question ids appear in
        // dataList order. Unanswered questions are sent as empty strings.
        JSONObject jsonObject = new JSONObject(dataList.size(), true);
        for (int i = 0; i < dataList.size(); i++) { // 批量获取答案
            String answer = (String) SharedPreferencesUtil.get(key + (i + 1), "");
            jsonObject.put(dataList.get(i).id, answer);
        }
        LogUtil.e(jsonObject.toString());
        String token = (String) SharedPreferencesUtil.get("token", "");
        RequestUtils requestUtils = new RequestUtils(this, null);
        requestUtils.tag(TAG);
        requestUtils.parms(new ParmsBean("token", token));
        requestUtils.parms(new ParmsBean("examid", examid));
        requestUtils.parms(new ParmsBean("isfinish", 1));
        // A zero price is sent as ispay 1; otherwise 0 is sent.
        requestUtils.parms(new ParmsBean("ispay", price == 0 ? 1 : 0));
        requestUtils.parms(new ParmsBean("answer", jsonObject.toString()));
        // Types other than 1, 3 and 4 set no URL.
        if (type == 1) {
            requestUtils.url("https://203.0.113.10/?service=Exam.PutMystudyExamS");
        } else if (type == 3 || type == 4) {
            requestUtils.url("https://203.0.113.10/?service=Exam.PutCertExamS");
        }
        requestUtils.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jo) {
                // Stored answers are cleared only after the server accepts them; a failed request
                // leaves them in place for another attempt.
                for (int i = 0; i < dataList.size(); i++) {
                    SharedPreferencesUtil.put(key + (i + 1), "");
                }
                Bundle bundle = new Bundle();
                // Free exams go to ActExamGrades with name, exam id and type. Paid ones go to
                // ActExamResult with price, score, exam id and name.
                if (price == 0) {
                    String name = "";
                    if (type == 1) {
                        name = data.name;
                    } else if (type == 3 || type == 4) {
                        name = bean.name;
                    }
                    bundle.putString("intent_value_a", name);
                    bundle.putInt("intent_value_b", examid);
                    bundle.putInt("intent_value_c", type);
                    ContextHandler.toActivity(ActExamGrades.class, 1, bundle, true);
                } else {
                    bundle.putDouble("intent_value_a", price);
                    bundle.putLong("intent_value_b", score);
                    bundle.putInt("intent_value_c", examid);
                    bundle.putString("intent_value_d", type == 1 ? data.name : (type == 3 || type == 4 ? bean.name : ""));
                    ContextHandler.toActivity(ActExamResult.class, 1000, bundle, true);
                }
            }
        });
    }

}
