/*
 * Builds the home screen of the exam app and loads its remote content. `init` sizes the toolbar
 * and the 16:9 banner box, shows a health reminder dialog, wires the shortcut grid and the entry
 * buttons, then calls `requestHomeInfo`. That request's single success callback passes parts of
 * one parsed `HomeBean` to `setBanner`, `setHot`, `setNewsNum` and `setRecommend`, which fill the
 * banner, topic chips, message badge and recommendation list. Most navigation first passes the
 * base class's `check()`; the grid and the banner click listener check only some targets.
 * `bannerList` is shared between `setBanner` and the banner click listener.
 */
package com.qualenor.examination.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.R;
import com.qualenor.examination.adapter.HomeAdapter;
import com.qualenor.examination.base.BaseFragment;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.ExercisesDateBean;
import com.qualenor.examination.bean.HomeBean;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.bean.TempleBean;
import com.qualenor.examination.listener.OnItemClickListener;
import com.qualenor.examination.ui.MainActivity;
import com.qualenor.examination.ui.health.ActHealth;
import com.qualenor.examination.ui.library.ActCertExerciseExample;
import com.qualenor.examination.util.Utils;
import com.qualenor.examination.widget.FlowLayout;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.ScreenUtil;
import sing.util.SharedPreferencesUtil;

public class FragHome extends BaseFragment {
    private static final String TAG = FragHome.class.getSimpleName();
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.banner) Banner banner;
    @BindView(R.id.recycler_view2) RecyclerView recyclerView2;
    @BindView(R.id.id_flowlayout) FlowLayout flowLayout;

    /**
     * Copy of the last loaded banners, kept so the click listener can read each slide's `inaction`
     * by the position the banner reports.
     */
    List<HomeBean.Banner> bannerList = new ArrayList<>();
    /**
     * Health reminder dialog, built once in `init` and reused by `show`, `dismiss` and
     * `dialogHealth`.
     */
    private Dialog dialog;

    @Override
    protected void init(View view) {
        //适配沉浸式toolbar
        int statusBarHeight = Utils.getStatusBarHeight(getActivity());
        // Grows the toolbar by the status bar height and pads its top by the same amount, so its
        // content sits below a translucent status bar while the background reaches the screen top.
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        toolbar.setPadding(0,statusBarHeight,0,0);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        toolbar.setBackgroundColor(Color.parseColor("#3A4154"));

        _setHindBack();
        _setTitle("科举在线");
        // The upload icon opens the upload screen only when `check()` passes.
        _setRight(R.mipmap.home_icon_upload, v -> {
            if (check()) {
                ContextHandler.toActivity(ActUploadTest.class);
            }
        });


        //健康提醒框
        dialog = new Dialog(mActivity,R.style.bottom_dialog);
        View inflate1 = LayoutInflater.from(mActivity).inflate(R.layout.dialog_health_video, null, false);
        dialog.setContentView(inflate1);
        dialog.findViewById(R.id.health_dialog_close).setOnClickListener(v -> dismiss());
        dialog.findViewById(R.id.health_dialog_bao).setOnClickListener(v -> dialogHealth());
        dialog.findViewById(R.id.health_dialog_bg).setOnClickListener(v -> dialogHealth());
        // Calling `show()` inside `init` pops the reminder each time this fragment's view is
        // built.
        show();

        //计算banner的高度
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.ll_parent);
        // Forces a 16:9 banner box as wide as the screen, e.g. width 1080 gives height 1080*9/16 =
        // 607 after integer truncation.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams1.width = ScreenUtil.getScreenWidth(getActivity());
        layoutParams1.height = layoutParams1.width * 9 / 16;
        frameLayout.setLayoutParams(layoutParams1);

        //轮播图
        banner.setOnBannerListener(position -> {
            // Both branches first confirm the list is non-empty and the position is inside it, so
            // a click before data arrives does nothing; only the health target also needs
            // `check()`.
            if (bannerList.size() > 0 && bannerList.size() > position && "buy_teacher_licence".equals(bannerList.get(position).inaction)){
                ContextHandler.toActivity(ActTecherLicence.class);
            }else if (bannerList.size() > 0 && bannerList.size() > position && "health_subject".equals(bannerList.get(position).inaction)){
                if (!check()){ return; }
                ContextHandler.toActivity(ActHealth.class);
            }
        });
        // Slides advance every 3000 ms.
        banner.setDelayTime(3000);

        //热点信息
        flowLayout.setMaxLine(2);

        // Five shortcut tiles per row from `Utils.getHomeList()`; a tile click passes only its
        // position to `doOnClick`, so the list order must match the switch there.
        recyclerView.setAdapter(new HomeAdapter(getActivity(), Utils.getHomeList(), R.layout.row_home, (position, item, extra) -> doOnClick(position)));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),5));
        // With nested scrolling off, the grid scrolls with its parent instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        // Starts the home data load once the views are set up, since the callbacks write into the
        // banner, flow layout and second list.
        requestHomeInfo();
        //自学考试（做题）
        view.findViewById(R.id.tv_self_exam1).setOnClickListener(v -> selfExam1());
        //统考报考
        view.findViewById(R.id.tv_graduate_exam1).setOnClickListener(v -> graduateExam1());
        //健康在线列表
        view.findViewById(R.id.tv_jian_exam1).setOnClickListener(v -> health());
    }

    @Override
    public void dismiss(){
        dialog.dismiss();
    }

    @Override
    public void show(){
        // Centres the dialog and sets it to 80% of the screen width, e.g. 1080 px wide gives 864
        // px, before showing it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ScreenUtil.getScreenWidth(mActivity) * 8 / 10;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    private void doOnClick(int position) {
        // Positions 0, 1 and 3 need `check()` to pass; 2 and 4 open without it, and any other
        // position does nothing.
        boolean isLogin = position == 0 || position == 1 || position == 3;
        if (isLogin && !check()) { return; }
        switch (position) {
            case 0:
                ContextHandler.toActivity(ActAiTitle.class);
                break;
            case 1:
                //视频专区
                ContextHandler.toActivity(ActVideoLivingList.class);
                break;
            case 2:
                ContextHandler.toActivity(ActSearchEdu.class);
                break;
            case 3:
                //历年真题
                ContextHandler.toActivity(ActExercisesList.class);
                break;
            case 4:
                //热门资讯
                ContextHandler.toActivity(ActTitleNews.class);
                break;
            default:
                break;
        }
    }

    //自学考试：切换到题库并广播类型
    @OnClick(R.id.tv_self_exam1)
    public void selfExam1(){
        ((MainActivity) getActivity()).library();

        // After switching the main screen to the library tab, sends a broadcast with action
        // `type1` (`type2` in `graduateExam1`) so a receiver registered for that action can select
        // the exam type; the cast requires the host activity to be `MainActivity`.
        Intent intentReceiver = new Intent();
        intentReceiver.setAction("type1");
        getActivity().sendBroadcast(intentReceiver);
    }

    //统考：切换到题库并广播类型
    @OnClick(R.id.tv_graduate_exam1)
    public void graduateExam1(){
        ((MainActivity) getActivity()).library();

        Intent intentReceiver = new Intent();
        intentReceiver.setAction("type2");
        getActivity().sendBroadcast(intentReceiver);
    }

    private void dialogHealth() {
        // If `check()` fails the dialog stays open; otherwise it opens the health screen and then
        // closes.
        if (!check()){ return; }
        ContextHandler.toActivity(ActHealth.class);
        dismiss();
    }

    //健康
    @OnClick(R.id.tv_jian_exam1)
    public void health() {
        if (!check()){ return; }
        ContextHandler.toActivity(ActHealth.class);
    }

    //精选
    @OnClick(R.id.tv_self_exam)
    public void selfExam() {
        if (!check()){ return; }
        Bundle bundle = new Bundle();
        // Integer 1 here and 3 in `certificate` pick what the hot-content screen shows under the
        // same key.
        bundle.putInt("intent_value_a", 1);
        ContextHandler.toActivity(ActHotContent.class, bundle);
    }

    //考研
    @OnClick(R.id.tv_graduate_exam)
    public void graduateExam() {
        if (!check()){ return; }
        Bundle bundle = new Bundle();
        // Passes a page title and a web address for the shared web screen to load.
        bundle.putString("intent_value_a", "考研");
        bundle.putString("intent_value_b", "http://www.askpage.example/keju/ask.html");
        ContextHandler.toActivity(ActCommonWeb.class, bundle);
    }

    //证书
    @OnClick(R.id.tv_certificate)
    public void certificate() {
        if (!check()){ return; }
        Bundle bundle = new Bundle();
        bundle.putInt("intent_value_a", 3);
        ContextHandler.toActivity(ActHotContent.class, bundle);
    }

    //热点更多
    @OnClick(R.id.tv_hot_more)
    public void more() {
        if (!check()){ return; }
        ContextHandler.toActivity(ActHotMarjors.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.frag_home;
    }

    //获取首页信息
    public void requestHomeInfo() {
        // Token saved in preferences, or an empty string when none is stored.
        final String token = (String) SharedPreferencesUtil.get("token", "");
        RequestUtils builder = new RequestUtils(getActivity(), null);
        builder.tag(TAG);
        // The token parameter is sent only when it is non-empty, so users who are not logged in
        // still get the home data.
        if (!TextUtils.isEmpty(token)) {
            builder.parms(new ParmsBean("token", token));
        }
        builder.url("https://203.0.113.10/?service=Home.Home");
        builder.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Reads the `home` field of the response and maps it to `HomeBean`; the four
                // setters below each use one of its parts.
                HomeBean homeBean = JSON.parseObject(result.get("home").toString(), HomeBean.class);
                //轮播图
                setBanner(homeBean.banner);
                //热点资讯
                setHot(homeBean.hot);
                //消息数
                setNewsNum(homeBean.message);
                //产品推荐
                setRecommend(homeBean.push);
            }
        });
    }

    private void setHot(List<TempleBean> hotList) {
        // A null list adds nothing; otherwise each topic becomes one chip appended to the flow
        // layout, which shows at most two lines.
        if (hotList == null) { return; }
        for (int i = 0; i < hotList.size(); i++) {
            final TempleBean item = hotList.get(i);

            TextView textView = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.flow_layout, flowLayout, false);
            textView.setText(item.name);
            // Each chip captures its own item, so a click opens the web screen titled with that
            // topic's name, after `check()` passes.
            textView.setOnClickListener(v -> {
                //热门专业
                if (!check()){ return; }

                Bundle bundle = new Bundle();
                bundle.putString("intent_value_a", item.name);
                bundle.putString("intent_value_b", "http://www.askpage.example/keju/ask.html");
                ContextHandler.toActivity(ActCommonWeb.class, bundle);
            });
            flowLayout.addView(textView);
        }
    }

    private void setNewsNum(String num) {
        // A count of exactly "0" hides the badge; any other text is shown as the badge value.
        if (num.equals("0")) {
            _setHindCircle();
        } else {
            _setCircle(num);
        }
    }

    /**
     * Refills the shared `bannerList` in place and builds the image list in the same order, so a
     * slide position indexes the matching banner entry.
     */
    private void setBanner(List<HomeBean.Banner> banners) {
        //设置图片网址
        bannerList.clear();
        bannerList.addAll(banners);

        List<String> list = new ArrayList<>();
        for (HomeBean.Banner model : banners){
            list.add(model.bimg);
        }
        banner.update(list);
    }

    private void setRecommend(List<HomeBean.RecommendBean> recommends) {
        // Builds a new adapter for each call and replaces the one on the second list.
        MyAdapter adapter = new MyAdapter(getActivity(), recommends, R.layout.row_home_temp, (position, item, extra) -> {
            HomeBean.RecommendBean model = (HomeBean.RecommendBean) item;
            ExercisesDateBean bean = new ExercisesDateBean();
            bean.subject = model.subject;
            // The recommendation's `sid` is copied into `cs_id`; together with subject, year and
            // month it is sent as a serializable bean to the exercise example screen.
            bean.cs_id = model.sid;
            bean.tyear = model.tyear;
            bean.tmonth = model.tmonth;
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_value_a", bean);
            ContextHandler.toActivity(ActCertExerciseExample.class, bundle);
        });
        recyclerView2.setAdapter(adapter);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView2.setNestedScrollingEnabled(false);
    }

    /**
     * Shows each recommendation title; only the look button reports clicks, and it passes the item
     * with position and extra both 0, so the click handler relies on the item alone.
     */
    class MyAdapter extends BaseAdapter<HomeBean.RecommendBean>{
        private OnItemClickListener listener;
        public MyAdapter(Context context, List<HomeBean.RecommendBean> datas, int layoutRes, OnItemClickListener listener) {
            super(context, datas, layoutRes);
            this.listener = listener;
        }

        @Override
        protected void bindData(BaseViewHolder holder, HomeBean.RecommendBean item, int position) {
            holder.setText(R.id.tv_title, item.title).setOnChildClickListener(R.id.tv_look,view -> listener.OnClock(0,item,0));
        }
    }

}
