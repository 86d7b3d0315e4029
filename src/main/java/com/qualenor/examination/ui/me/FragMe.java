/*
 * The "me" tab fragment shows the user's avatar, nickname and total study time above a 3-column
 * grid of menu tiles built from Utils.getMeList(). The header is refreshed from the application's
 * cached UserBean when the tab becomes visible and again in onResume. Once the user is logged in,
 * request() also fetches the total study time. Tile taps are routed by title, after check()
 * passes, to the matching screen. When the purchased (1001) or collected (1002) screen returns
 * RESULT_OK, MainActivity.exam() is called.
 */
package com.qualenor.examination.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.MyApplication;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseFragment;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.MeBean;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.bean.UserBean;
import com.qualenor.examination.common.DividerGridItemDecoration;
import com.qualenor.examination.listener.OnItemClickListener;
import com.qualenor.examination.ui.MainActivity;
import com.qualenor.examination.ui.home.ActMessage;
import com.qualenor.examination.ui.me.collected.ActCollected;
import com.qualenor.examination.ui.me.help.ActHelp;
import com.qualenor.examination.ui.me.info.ActPerfectInfo;
import com.qualenor.examination.ui.me.purchased.ActPurchased;
import com.qualenor.examination.ui.me.setting.ActSetting;
import com.qualenor.examination.util.GlideUtil;
import com.qualenor.examination.util.Utils;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.ScreenUtil;
import sing.util.SharedPreferencesUtil;

public class FragMe extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private final String TAG = FragMe.class.getSimpleName();

    @BindView(R.id.iv_head)
    ImageView ivHead;
    private int mTotaltime;

    private String mNickname;
    private UserBean mBean;

    long hour;
    long minute;

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_name)
    TextView tvName;

    @Override
    protected void init(View v) {
        //调整状态栏高度
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // The toolbar grows by the status bar height and gets the same top padding, so its
        // background extends under the status bar while its contents start below it.
        layoutParams.height = layoutParams.height + Utils.getStatusBarHeight(getActivity());
        toolbar.setLayoutParams(layoutParams);
        toolbar.setPadding(0, Utils.getStatusBarHeight(getActivity()), 0, 0);
        _setHindBack();
        _setTitle("我的");
        _setRight(R.drawable.select_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting();
            }
        });

        // The listener receives the tapped MeBean, and its title becomes the routing key for
        // onItemClick.
        recyclerView.setAdapter(new MyAdapter(getActivity(), Utils.getMeList(), R.layout.row_me, new OnItemClickListener() {
            @Override
            public void OnClock(int position, Object o, int id) {
                onItemClick((((MeBean) o).title));
            }
        }));
        // Three columns, matching the tile width that MyAdapter computes by dividing by 3.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
    }

    public void setting() {
        if (!check()) return;
        ContextHandler.toActivity(ActSetting.class);
    }

    @OnClick(R.id.iv_head)
    public void perfectInfo() {
        if (!check()) return;
        ContextHandler.toActivity(ActPerfectInfo.class);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the tab becomes visible: it sets the header from the cached user, or
        // shows the logged-out state, then calls request() to refresh the study time.
        if (isVisibleToUser) {
            mBean = MyApplication.getInstance().getUserBean();
            if (mBean != null && check()) {
                GlideUtil.loadHead(mBean.avatar, ivHead);
                tvName.setText((mBean.nickname));
                Log.d("ll：", mBean.nickname + "");
            } else {
                GlideUtil.loadHead("", ivHead);
                tvName.setText("未登录");
            }
            request();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is updated only while this fragment is the visible tab. When check() passes
        // but no UserBean is cached, the method returns and the header is left as it was.
        if (getUserVisibleHint()) {
            if (!check()) {
                GlideUtil.loadHead("", ivHead);
                tvName.setText("未登录");
            } else {
                UserBean mBean = MyApplication.getInstance().getUserBean();
                if (mBean == null) {
                    return;
                }
                String avatar = mBean.avatar;
                String name = mBean.nickname;
                GlideUtil.loadHead(avatar, ivHead);
                tvName.setText(name);
            }
        }
    }

    private void request() {
        mBean = MyApplication.getInstance().getUserBean();
        if (mBean != null && check()) {
            GlideUtil.loadHead(mBean.avatar, ivHead);
            tvName.setText((mBean.nickname));
            Log.d("ll：", mBean.nickname + "");
        } else {
            GlideUtil.loadHead("", ivHead);
            tvName.setText("未登录");
        }
        // With no logged-in user no network call is made, so tvTime keeps whatever text it already
        // had.
        if (!MyApplication.getInstance().isLogin(null)) {
            return;
        }
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(null, null).tag(TAG).parms(new ParmsBean("token", token)).url("https://203.0.113.10/?service=Order.GetTimeScore").setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // totaltime is split as minutes: 135 gives 2 hours and 15 minutes, shown as
                // "累计学习2小时15分钟".
                long totaltime = response.getLong("totaltime");
                long hour = totaltime / 60;
                long minute = totaltime - hour * 60;
                tvTime.setText("累计学习" + hour + "小时" + minute + "分钟");
            }
        });
    }

    private void onItemClick(String title) {
        if (!check()) return;
        // Titles must match the text from Utils.getMeList() exactly; a title that matches no case
        // does nothing.
        switch (title) {
            case "已购内容":
                // Purchased and collected are started for a result so onActivityResult can react
                // to codes 1001 and 1002.
                startActivityForResult(new Intent(getActivity(), ActPurchased.class), 1001);
                break;
            case "我的自考":
                Bundle bundle = new Bundle();
                // ActMyExam reads intent_value_a as the exam kind: 1, 2 and 3 for the three exam
                // tiles.
                bundle.putInt("intent_value_a", 1);
                ContextHandler.toActivity(ActMyExam.class, bundle);
                break;
            case "我的考研":
                Bundle bundle2 = new Bundle();
                bundle2.putInt("intent_value_a", 2);
                ContextHandler.toActivity(ActMyExam.class, bundle2);
                break;
            case "我的资格证":
                Bundle bundle3 = new Bundle();
                bundle3.putInt("intent_value_a", 3);
                ContextHandler.toActivity(ActMyExam.class, bundle3);
                break;

            case "我的消息":
                ContextHandler.toActivity(ActMessage.class);
                break;
            case "我的收藏":
                startActivityForResult(new Intent(getActivity(), ActCollected.class), 1002);
                break;
            case "我的账户":
                ContextHandler.toActivity(ActMyAccount.class);
                break;
            case "关于科举":
                ContextHandler.toActivity(ActAbout.class);
                break;
            case "帮助中心":
                ContextHandler.toActivity(ActHelp.class);
                break;
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.frag_me;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes need RESULT_OK. The cast requires the fragment to be hosted by MainActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            ((MainActivity) getActivity()).exam();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            ((MainActivity) getActivity()).exam();
        }
    }

    class MyAdapter extends BaseAdapter<MeBean> {

        private OnItemClickListener listener;

        public MyAdapter(Context context, List<MeBean> dataList, int layoutResId, OnItemClickListener listener) {
            super(context, dataList, layoutResId);
            this.listener = listener;
            // Tile width is the screen width minus two side paddings and three dividers, split
            // into 3; for example, with 1080 px, 45 px padding and 3 px divider, (1080 - 90 - 9) /
            // 3 = 327.
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_15_x);
            int divider = getResources().getDimensionPixelSize(R.dimen.dp_1_x);
            width = ((ScreenUtil.getScreenWidth(context) - padding * 2) - divider * 3) / 3;
        }

        /**
         * This is set in the constructor, so it is ready before any bindData call.
         */
        private int width;

        @Override
        protected void bindData(BaseViewHolder viewHolder, MeBean data, int position) {
            View parent = viewHolder.getView(R.id.parent);
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            // Tiles are square, with width and height both set to the computed width.
            layoutParams.width = width;
            layoutParams.height = width;
            parent.setLayoutParams(layoutParams);
            if (data != null) {
                // The icon is a quarter of the tile, e.g. 327 / 4 = 81 px on each side.
                viewHolder.getView(R.id.iv).setLayoutParams(new LinearLayout.LayoutParams(width / 4, width / 4));
                viewHolder.setText(R.id.tv, data.title).setImageResource(R.id.iv, data.res).setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id argument is always 0, so callers tell tiles apart by the MeBean.
                        listener.OnClock(position, data, 0);
                    }
                });
            }
        }
    }
}
