/*
 * Shows one subject's practice questions, one fragment per question in a ViewPager. It first
 * rebuilds the question list from pages cached in SharedPreferences and otherwise fetches from the
 * server, treating each page as 50 questions. The fields time, totalNum, exampleList and list
 * carry the paging state: every successful load appends to exampleList and rebuilds list, which
 * the adapter shares. Font size and day/night choices are written into static fields on ActExaming
 * and broadcast to the fragments. Leaving the screen reports the saved progress under key and the
 * elapsed study time to the server, then finishes.
 */
package com.qualenor.examination.ui.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.qualenor.examination.R;
import com.qualenor.examination.adapter.MyFragmentPageAdapter;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.Example;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.common.PopExam;
import com.qualenor.examination.listener.OnMyPageChangeListener;
import com.qualenor.examination.ui.exam.ActExaming;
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

/**
 * 自考
 */
public class ActSelfExamExample extends BaseActivity {
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_answer_card)
    TextView tvAnswerCard;
    @BindView(R.id.tv_hand_over)
    TextView tvHandOver;
    @BindView(R.id.tv_left_topic)
    TextView tvLeftTopic;
    @BindView(R.id.tv_right_topic)
    TextView tvRightTopic;

    private int id;//真题或者专项id
    private int type;//1真题 3专项
    /**
     * Number of pages loaded so far. It is also the page number sent as "time" in request() and is
     * cached under "page_id<id>_type<type>".
     */
    private int time = 1;//数据第几页,接口字段值
    private int oldTime = 1;
    private int totalNum = 0;//最大题数，来自接口libinfo
    /**
     * Set while a page request is in flight, so the page listener and right() cannot start a
     * second request for the same page.
     */
    private boolean loading;//下一页请求中
    private String name;
    /**
     * Holds one fragment per entry of exampleList at the same index. The adapter holds this same
     * list object, so changes appear only after notifyDataSetChanged.
     */
    private List<Fragment> list = new ArrayList<>();
    private List<Example> exampleList = new ArrayList<>();
    private MyFragmentPageAdapter mAdapter;
    private View statusBar;
    private String code;
    /**
     * One-based question number to open. It is clamped to the loaded count in init.
     */
    private int progress = 1;//跳转第几题
    /**
     * Is "type1,<id>" or "type3,<id>". It is handed to every fragment, and toFinish reads an
     * Integer question count stored under it.
     */
    private String key = "";//保存应该做的题目
    private Activity context;

    @Override
    protected int getViewLayout() {
        return R.layout.act_examing;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        context = this;
        // The activity layout's first child is treated as the status bar view, so it can be
        // recoloured together with the toolbar.
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup) decorView.getChildAt(0);
        statusBar = rootView.getChildAt(0);

        _setBack(v -> toFinish());

        _setRight(R.drawable.select_setting, v -> {
            // The popup reports a position from 0 to 4, which changePage turns into a colour mode
            // or a font size.
            new PopExam(false, ActSelfExamExample.this, toolbar, (parent, view1, position) -> {
                changePage(position);
            });
        });

        FragmentManager fm = getSupportFragmentManager();
        mAdapter = new MyFragmentPageAdapter(fm, list);
        viewPager.setAdapter(mAdapter);
        // getExtras() must be non-null. When ActSelfExamLibrary opens this screen it sets only a,
        // b and c, so code stays null and progress falls back to 1.
        id = getIntent().getExtras().getInt("intent_value_a");//id
        name = getIntent().getExtras().getString("intent_value_b");//名称
        type = getIntent().getExtras().getInt("intent_value_c");
        code = getIntent().getExtras().getString("intent_value_d");//code
        progress = getIntent().getExtras().getInt("intent_value_e", 1);

        //保存应该做的题目
        if (type == 1) {
            // For example, type 3 with id 42 gives "type3,42".
            key = "type1," + id;
        } else if (type == 3) {
            key = "type3," + id;
        }
        _setTitle(name);

        setStatue(noData, viewPager);
        show();

        // Cache layout for id 5 and type 1: "page_id5_type1" holds the page count,
        // "page_id5_type1_total" the total, and "page_id5_type1_1", "page_id5_type1_2"… hold each
        // page's JSON. The pages are appended in order so the indexes match the server's order.
        time = (int) SharedPreferencesUtil.get("page_id" + id + "_type" + type, 0);
        totalNum = (int) SharedPreferencesUtil.get("page_id" + id + "_type" + type + "_total", 0);
        for (int i = 1; i <= time; i++) {//如果本地已经有这个id的数据
            List<Example> temp = JSON.parseArray((String) SharedPreferencesUtil.get("page_id" + id + "_type"
                    + type + "_" + i, ""), Example.class);
            exampleList.addAll(temp);
        }

        dismiss();
        // A page count of 0 means nothing is cached. request() then raises time to 1 and fetches
        // the first page.
        if (time == 0) {
            request();//本地为空需要从接口获取
        } else {//从本地获取数据
            if (!setHaveData(exampleList.size() > 0)) return;
            list.clear();
            for (int i = 0; i < exampleList.size(); i++) {
                FragSelfExamExample frag = FragSelfExamExample.newInstance(exampleList.get(i), i, this.name, key);
                list.add(frag);
            }
            mAdapter.notifyDataSetChanged();
            //跳转到第几题
            if (progress > list.size()) {
                progress = list.size();
            }
            viewPager.setCurrentItem(progress - 1);
        }

        tvAnswerCard.setVisibility(View.GONE);
        tvHandOver.setVisibility(View.GONE);

        initColor();

        // When the last loaded question is selected and more remain, time is raised before
        // request() so the next page is the one asked for. Example: totalNum 120 and time 2 gives
        // 120 > 100, so page 3 is fetched. onError lowers time again.
        viewPager.addOnPageChangeListener(new OnMyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //滑到最后一题且还有未加载的题目时请求下一页
                if (position == exampleList.size() - 1 && totalNum > time * 50 && !loading) {
                    time++;
                    request();
                }
            }
        });
    }

    /**
     * Maps the saved font size 1, 2 or 3 to the 12/16, 14/18 or 16/20 dimension pairs. Any other
     * value leaves ts12 and ts16 as they were. The values are static on ActExaming, so every
     * screen that reads them sees the change.
     */
    private void initColor() {
        int fontSize = (int) SharedPreferencesUtil.get("exam_font_size", 1);
        if (fontSize == 1) {
            ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_12);
            ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
        } else if (fontSize == 2) {
            ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_14);
            ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_18);
        } else if (fontSize == 3) {
            ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
            ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_20);
        }

        boolean isNight = (boolean) SharedPreferencesUtil.get("exam_night", false);
        if (isNight) {
            ActExaming.editTextBg = R.drawable.select_black_border_0dx_empty;
            ActExaming.textColor = ActExaming.white;
            ActExaming.bgColor = ActExaming.black;
            llParent.setBackgroundColor(ActExaming.black);
            toolbar.setBackgroundColor(ActExaming.black);
            statusBar.setBackgroundColor(ActExaming.black);
        } else {
            ActExaming.editTextBg = R.drawable.select_white_border_0dx_empty;
            ActExaming.textColor = ActExaming.black;
            ActExaming.bgColor = ActExaming.white;
            llParent.setBackgroundColor(ActExaming.white);
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color));
            statusBar.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color));
            ActExaming.textColor = ActExaming.black;
        }
        tvLeftTopic.setSelected(isNight);
        tvAnswerCard.setSelected(isNight);
        tvHandOver.setSelected(isNight);
        tvRightTopic.setSelected(isNight);
    }

    /**
     * Positions 0 and 1 switch day and night colours, and 2 to 4 pick a font size. Each sends the
     * "mode_size_change1" broadcast with the position as "data" so the fragments redraw. Nothing
     * is written to preferences here. A position outside 0–4 sends nothing.
     */
    private void changePage(int position) {
        Intent intent = new Intent();
        intent.setAction("mode_size_change1");

        switch (position) {
            case 0:
                llParent.setBackgroundColor(ActExaming.white);
                toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color));
                statusBar.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color));
                ActExaming.textColor = ActExaming.black;
                ActExaming.bgColor = ActExaming.white;
                ActExaming.editTextBg = R.drawable.select_white_border_0dx_empty;
                intent.putExtra("data", 0);
                sendBroadcast(intent);
                tvLeftTopic.setSelected(false);
                tvAnswerCard.setSelected(false);
                tvHandOver.setSelected(false);
                tvRightTopic.setSelected(false);
                break;
            case 1:
                llParent.setBackgroundColor(ActExaming.black);
                toolbar.setBackgroundColor(ActExaming.black);
                statusBar.setBackgroundColor(ActExaming.black);
                ActExaming.textColor = ActExaming.white;
                ActExaming.bgColor = ActExaming.black;
                ActExaming.editTextBg = R.drawable.select_black_border_0dx_empty;
                intent.putExtra("data", 1);
                sendBroadcast(intent);
                tvLeftTopic.setSelected(true);
                tvAnswerCard.setSelected(true);
                tvHandOver.setSelected(true);
                tvRightTopic.setSelected(true);
                break;
            case 2:
                ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_12);
                ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
                intent.putExtra("data", 2);
                sendBroadcast(intent);
                break;
            case 3:
                ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_14);
                ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_18);
                intent.putExtra("data", 3);
                sendBroadcast(intent);
                break;
            case 4:
                ActExaming.ts12 = getResources().getDimensionPixelSize(R.dimen.font_size_16);
                ActExaming.ts16 = getResources().getDimensionPixelSize(R.dimen.font_size_20);
                intent.putExtra("data", 4);
                sendBroadcast(intent);
                break;
        }
    }


    @OnClick(R.id.tv_left_topic)
    public void left() {
        if (viewPager.getCurrentItem() == 0) {
            ToastUtil.showShort("没有上一题");
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.tv_right_topic)
    public void right() {
        // The last index is list.size() - 1, so here a toast is shown instead of moving.
        if (viewPager.getCurrentItem() == list.size() - 1) {
            ToastUtil.showShort("没有下一题");
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

        // Prefetches when the user lands exactly on the third-from-last question. Example: with 50
        // loaded, reaching index 47 requests page 2 if totalNum exceeds 50.
        if (viewPager.getCurrentItem() == list.size() - 3 && totalNum > time * 50 && !loading) {
            //提前请求下一页数据
            time++;
            request();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 with RESULT_OK clears the "must_pay" flag.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            SharedPreferencesUtil.put("must_pay", false);
        }
    }

    /**
     * Toggles the toolbar between VISIBLE and GONE; any other state becomes VISIBLE. This
     * no-argument form differs from the two-argument setStatue used in init.
     */
    public void setStatue() {
        toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void request() {
        // Raises 0 to 1 for the first load when nothing was cached.
        if (time < 1) time = 1;
        loading = true;
        String token = (String) SharedPreferencesUtil.get("token", "");

        RequestUtils request = new RequestUtils(this, null);
        request.tag(TAG);
        request.parms(new ParmsBean("token", token));
        request.parms(new ParmsBean("sid", id));//子科id
        request.parms(new ParmsBean("time", time));

        // Only types 1 and 3 choose a URL; the same type also sets key in init.
        if (type == 1) {//真题
            request.url("https://203.0.113.10/?service=Home.getMystudySubject");
        } else if (type == 3) {//专项
            request.url("https://203.0.113.10/?service=Home.getMyCertSubject");
        }

        request.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                loading = false;
                // The total question count is the sum of c over all libinfo entries. Example:
                // entries with c = 30 and c = 25 give 55, so a second page is needed.
                List<TempBean> libinfoList = JSON.parseArray(response.get("libinfo").toString(), TempBean.class);
                totalNum = 0;
                for (int i = 0; i < libinfoList.size(); i++) {
                    totalNum += libinfoList.get(i).c;
                }
                LogUtil.e("最大题数：" + totalNum);
                SharedPreferencesUtil.put("page_id" + id + "_type" + type + "_total", totalNum);
                List<Example> temp = JSON.parseArray(response.get("lib").toString(), Example.class);
                // The new page is appended, and its raw JSON is cached under its page number along
                // with the updated page count. The next init then reloads every page in order.
                exampleList.addAll(temp);
                //保存answer_page和返回数据
                SharedPreferencesUtil.put("page_id" + id + "_type" + type, time);

                SharedPreferencesUtil.put("page_id" + id + "_type" + type + "_" + time,
                        response.get("lib").toString());

                // Every fragment is rebuilt from the whole exampleList. The current item is not
                // moved, so the user stays on the same question.
                if (!setHaveData(exampleList.size() > 0)) return;
                list.clear();
                for (int i = 0; i < exampleList.size(); i++) {
                    FragSelfExamExample frag = FragSelfExamExample.newInstance(exampleList.get(i), i, name, key);
                    list.add(frag);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                loading = false;
                // Undoes the increment made before the call, so a later attempt asks for the same
                // page again.
                time--;
            }
        });
    }

    @Override
    public void onBackPressed() {
        toFinish();
    }

    private void toFinish() {
        if (list != null && list.size() > 0) {
            // Assumes every entry is a FragSelfExamExample. The visible question is marked not
            // visible before the stored progress is read below.
            FragSelfExamExample frag = (FragSelfExamExample) list.get(viewPager.getCurrentItem());
            frag.setUserVisibleHint(false);
        }

        //上报做题记录  timehistory studyhistory
        Long timehistory = (Long) SharedPreferencesUtil.get("total_duration", 0l);//总时长毫秒
        JSONArray studyhistory = new JSONArray();
        Integer rtype = 0;

        // Builds the report only when a positive count is stored under key. Otherwise the screen
        // closes without a request.
        if (type == 1) {
            rtype = 1;//真题
            final Integer temp = (Integer) SharedPreferencesUtil.get(key, 0);
            if (temp > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("rtype", rtype);
                jsonObject.put("sid", id);
                jsonObject.put("snum", temp);
                studyhistory.add(jsonObject);

                Long seconds = timehistory / 1000;
                LogUtil.e("总时长：" + (seconds));
                String token = (String) SharedPreferencesUtil.get("token", "");
                new RequestUtils(this, null)
                        .tag(TAG)
                        .parms(new ParmsBean("token", token))
                        .parms(new ParmsBean("timehistory", seconds))
                        .parms(new ParmsBean("studyhistory", studyhistory))
                        .url("https://203.0.113.10/?service=Study.PutStudyHistory")
                        .setCallBack(false, new RequestCallBack() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // The duration is reset only after a successful report. On error
                                // it is kept so it can go into a later report.
                                SharedPreferencesUtil.put("total_duration", 0l);
                                ContextHandler.finish();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                super.onError(error);
                                ContextHandler.finish();
                            }
                        });
            } else {
                finish();
            }
        } else {
            // Any type other than 1 is reported as rtype 3. Apart from that, this branch follows
            // the type 1 branch above.
            rtype = 3;//专项
            final Integer temp = (Integer) SharedPreferencesUtil.get(key, 0);
            if (temp > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("rtype", rtype);
                jsonObject.put("sid", id);
                jsonObject.put("snum", temp);
                studyhistory.add(jsonObject);

                Long seconds = timehistory / 1000;
                LogUtil.e("总时长：" + (seconds));
                String token = (String) SharedPreferencesUtil.get("token", "");
                new RequestUtils(this, null)
                        .tag(TAG)
                        .parms(new ParmsBean("token", token))
                        .parms(new ParmsBean("timehistory", seconds))//秒
                        .parms(new ParmsBean("studyhistory", studyhistory))
                        .url("https://203.0.113.10/?service=Study.PutStudyHistory")
                        .setCallBack(false, new RequestCallBack() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                SharedPreferencesUtil.put("total_duration", 0l);
                                ContextHandler.finish();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                super.onError(error);
                                ContextHandler.finish();
                            }
                        });
            } else {
                finish();
            }
        }
    }

    /**
     * One libinfo entry. Only c is read, and it is added into totalNum.
     */
    static class TempBean implements Serializable {
        public int etype;
        public int c;
    }
}
