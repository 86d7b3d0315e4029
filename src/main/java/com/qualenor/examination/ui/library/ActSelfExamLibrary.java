/*
 * Lists the user's subjects below a profile header, loaded from the server when the screen opens,
 * on pull-to-refresh, and when the change-major screen returns OK. request() wraps the parsed
 * subjects with a null entry at each end. The adapter uses the position to draw the header, a
 * subject row or an empty footer. Tapping a subject opens ActSelfExamExample with the subject's id
 * and name and type 1.
 */
package com.qualenor.examination.ui.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.MyStudyBean;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.listener.OnItemClickListener;
import com.qualenor.examination.ui.me.info.ActChangeMajor;
import com.qualenor.examination.util.GlideUtil;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.SharedPreferencesUtil;

/**
 * 我的自考
 */
public class ActSelfExamLibrary extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.no_data)
    LinearLayout noData;

    private MyAdapter adapter;
    private List<MyStudyBean> list = new ArrayList<>();

    /**
     * Profile values copied from the last response. The adapter's header row reads them when it
     * binds.
     */
    private String age = "";
    private String major = "";
    private String nickname = "";
    private String school = "";
    private String avatar = "";
    private String edu = "";
    private String gender = "";
    private String province = "";

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setBack(v -> finish());
        _setTitle("我的自考");
        // Request code 1000 is matched in onActivityResult to reload the list.
        _setRight("修改专业", v -> {
            startActivityForResult(new Intent(this, ActChangeMajor.class), 1000);
        });

        // The adapter receives this same list object, so request() can clear and refill it and
        // then call notifyDataSetChanged.
        adapter = new MyAdapter(this, list, R.layout.base_info_top, new OnItemClickListener() {
            @Override
            public void OnClock(int position, Object object, int type) {
                onItemClick((MyStudyBean) object);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });

        setStatue(noData, recyclerView);
        request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            request();
        }
    }

    private void onItemClick(MyStudyBean myStudyBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_value_a", myStudyBean.id);
        bundle.putString("intent_value_b", myStudyBean.name);
        // Type 1 makes the detail screen use its type 1 endpoint and the "type1,<id>" key. Code
        // and progress are not set.
        bundle.putInt("intent_value_c", 1);
        ContextHandler.toActivity(ActSelfExamExample.class, bundle);
    }

    @Override
    public void onBackPressed() {
        ContextHandler.finish();
    }

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        RequestUtils request = new RequestUtils(this, refreshLayout);
        request.tag(TAG);
        request.parms(new ParmsBean("token", token));
        request.url("https://203.0.113.10/?service=Home.GetMystudy");
        request.setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                setHaveData(true);
                //首尾各留一个空位，分别显示用户信息和底部
                list.clear();
                list.add(null);
                List<MyStudyBean> temp = JSON.parseArray(response.get("mysubject").toString(), MyStudyBean.class);
                list.addAll(temp);
                list.add(null);

                // Each value is read with getString, so a missing field becomes null. The header
                // only guards age for null.
                nickname = response.getString("nickname");
                gender = response.getString("gender");
                age = response.getString("age");
                avatar = response.getString("avatar");
                major = response.getString("major");
                school = response.getString("school");
                edu = response.getString("edu");
                province = response.getString("province");
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Setting multiTypeSupport to this lets the base adapter ask getLayoutId for each position.
     * Only position 0 uses the header layout; the footer reuses the row layout with blank content.
     */
    class MyAdapter extends BaseAdapter<MyStudyBean> implements BaseAdapter.MultiTypeSupport<MyStudyBean> {
        private OnItemClickListener listener;
        private List<MyStudyBean> list;

        public MyAdapter(Context context, List<MyStudyBean> list, int layoutId, OnItemClickListener listener) {
            super(context, list, layoutId);
            multiTypeSupport = this;
            this.list = list;
            this.listener = listener;
        }

        @Override
        public int getLayoutId(MyStudyBean myStudyBean, int position) {
            if (position == 0) return R.layout.base_info_top;
            return R.layout.row_self_exam_library;
        }

        @Override
        protected void bindData(BaseViewHolder holder, MyStudyBean myStudyBean, int position) {
            // Gender "0" and "1" get a label and an icon; any other value gets neither. Example:
            // gender "1", age "25" and edu "本科" show "男/25岁/本科".
            if (position == 0) {//用户信息
                String genderName = "";
                if ("0".equals(gender)) {
                    genderName = "女";
                } else if ("1".equals(gender)) {
                    genderName = "男";
                }

                GlideUtil.loadHead(avatar, (ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name, nickname)
                        .setText(R.id.tv_school, school)
                        .setText(R.id.tv_sex_age_edu, genderName + (age == null ? "" : ("/" + age + "岁")) + "/" + edu)
                        .setText(R.id.tv_major, major)
                        .setText(R.id.tv_provice, province);

                TextView sex = (TextView) holder.getView(R.id.tv_sex_age_edu);
                if ("0".equals(gender)) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_gril_mylibrary);
                    // setCompoundDrawables draws using the drawable's own bounds, so without
                    // setBounds the icon would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sex.setCompoundDrawables(drawable, null, null, null);
                } else if ("1".equals(gender)) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_boy_mylibrary);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sex.setCompoundDrawables(drawable, null, null, null);
                }
            } else if (position == list.size() - 1) {//最后一个
                // Text and the click handler are cleared because the holder may be reused from a
                // subject row.
                holder.setText(R.id.tv_name_code, "").setText(R.id.tv_progress, "").setOnChildClickListener(R.id.ll_item, null);
                holder.getView(R.id.tv_top).setVisibility(View.GONE);
                holder.getView(R.id.top_line).setVisibility(View.GONE);
            } else {
                // Only the first subject row shows the section header and top line. The else
                // branch hides them again for reused holders.
                if (position == 1) {
                    holder.getView(R.id.tv_top).setVisibility(View.VISIBLE);
                    holder.getView(R.id.top_line).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_top).setVisibility(View.GONE);
                    holder.getView(R.id.top_line).setVisibility(View.GONE);
                }
                String progress = "";
                // A count of 0 gives "0%" without dividing. Otherwise it is d/c × 100 with no
                // fraction digits; for example, d = 1 and c = 3 shows "33%".
                if (myStudyBean.c == 0) {
                    progress = "0%";
                } else {
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setMaximumFractionDigits(0);
                    progress = numberFormat.format((float) myStudyBean.d / (float) myStudyBean.c * 100) + "%";
                }

                holder.setText(R.id.tv_name_code, myStudyBean.name + "（" + myStudyBean.code + "）")
                        .setText(R.id.tv_progress, progress)
                        .setOnChildClickListener(R.id.ll_item, v -> {
                            // The type argument 0 is ignored by the listener set in init.
                            listener.OnClock(position, myStudyBean, 0);
                        });
            }
        }
    }
}
