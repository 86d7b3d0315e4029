/*
 * Shows recorded and live courses in a pull-to-refresh list fed by one request that sends the
 * token and `listType`. Each refresh replaces the shared `list` in place and notifies `MyAdapter`.
 * A tap on a type 1 item opens the video detail screen. Any other type first calls a user update
 * endpoint, then logs into the JMessage chat client, and opens the live screen only after that
 * login succeeds. The adapter sizes every cover to the screen width. When a video has no cover, it
 * takes a thumbnail from the video address on a background thread.
 */
package com.qualenor.examination.ui.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.MyApplication;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseFragment;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.bean.VideoBean;
import com.qualenor.examination.listener.OnItemClickListener;
import com.qualenor.examination.ui.live.ActLiving;
import com.qualenor.examination.util.GlideUtil;
import com.qualenor.examination.util.Utils;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.ScreenUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.StringUtil;
import sing.util.ToastUtil;

/**
 * 视频专区
 */
public class FragVideo extends BaseFragment {
    private final String TAG = FragVideo.class.getSimpleName();
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.refresh_layout) MaterialRefreshLayout refreshLayout;
    @BindView(R.id.no_data) LinearLayout noData;

    /**
     * Adapter bound to `list`; both are created in `init` and kept for later refreshes.
     */
    private MyAdapter adapter;
    /**
     * The single list the adapter reads; it is refilled in place on each load, never replaced.
     */
    private List<VideoBean> list = new ArrayList<>();
    /** 列表类型：2 全部，1 只有直播 */
    protected int listType = 2;

    @Override
    protected void init(View view) {
        // The base toolbar is hidden on this screen.
        toolbar.setVisibility(View.GONE);
        setStatue(noData, recyclerView);
        // The row click hands the tapped `VideoBean` to `clickItem`; the position and `where`
        // values are not used.
        adapter = new MyAdapter(getActivity(), list, R.layout.row_video_new, new OnItemClickListener() {
            @Override
            public void OnClock(int position, Object object, int where) {
                clickItem((VideoBean) object);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pulling down repeats the same request, and `init` also runs it once for the first load.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        request();
    }

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token","");
        RequestUtils builder = new RequestUtils(getActivity(),refreshLayout);
        // Sends the stored token, which may be empty, and `listType`, where 2 lists everything and
        // 1 only live items.
        builder.tag(TAG).parms(new ParmsBean("token",token)).parms(new ParmsBean("listType", listType))
                .url("https://videos.example/?service=Video.yzfVideo").setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                List<VideoBean> list = JSON.parseArray(object.get("videos").toString(),VideoBean.class);
                // The response list is copied into the field rather than assigned, because the
                // adapter was built with that field's list object.
                FragVideo.this.list.clear();
                FragVideo.this.list.addAll(list);
                adapter.notifyDataSetChanged();
                // Switches between the list and the empty view from the new item count.
                setHaveData(list.size() > 0);
            }
        });
    }

    private void clickItem(VideoBean bean) {
        // Only type 1 opens as a recorded video; every other type takes the live path.
        if (bean.type == 1) {//视频
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_value_a", bean);
            ContextHandler.toActivity(ActVideoDetail.class, bundle);
        } else {//直播
            String token = MyApplication.getInstance().getToken();
            RequestUtils builder = new RequestUtils(getActivity(),refreshLayout);
            // The live path calls the update endpoint first and logs into chat only in its success
            // callback.
            builder.tag(TAG).url("https://203.0.113.10/?service=User.Jiguang_update").parms(new ParmsBean("token", token))
                    .setCallBack(false, new RequestCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            // The chat username is a fixed prefix plus the user id from the
                            // application object.
                            JMessageClient.login("keju" + MyApplication.getInstance().getUserId_2(), "password", new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String LoginDesc) {
                                    // A nonzero result code shows the returned description and
                                    // stays on this screen; 0 opens the live screen with the
                                    // tapped item.
                                    if (responseCode != 0) {
                                        ToastUtil.showShort(LoginDesc);
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("intent_value_a", bean);
                                    ContextHandler.toActivity(ActLiving.class, bundle);
                                }
                            });
        }
    });
        }
    }
    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }
    /**
     * The static nested adapter holds its own activity reference, used for image loading and
     * UI-thread posting.
     */
    static class MyAdapter extends BaseAdapter<VideoBean> {
        private OnItemClickListener listener;
        private Activity context;
        private int width, height;

        public MyAdapter(Activity context, List<VideoBean> list, int layoutRes, OnItemClickListener listener) {
            super(context, list, layoutRes);
            this.listener = listener;
            this.context = context;
            //计算图片宽高
            int distance = context.getResources().getDimensionPixelSize(R.dimen.dp_15_x);
            width = ScreenUtil.getScreenWidth(context) - distance * 2;
            // Divides before multiplying, so the height snaps down to a multiple of 9, e.g. width
            // 990 gives 990/16 = 61, then 61*9 = 549 rather than 556.
            height = width / 16 * 9;
        }

        @Override
        protected void bindData(BaseViewHolder holder, final VideoBean item, final int position) {
            final ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_icon.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            iv_icon.setLayoutParams(layoutParams);
            // Tags the image with this row's video address so a late thumbnail from `loadCover`
            // can tell whether the view now shows another item.
            iv_icon.setTag(R.id.iv_icon, item.vaddr);//行被复用时，旧的封面不再显示

            holder.setText(R.id.tv_title, item.name) //标题
                    .setText(R.id.tv_num, "本套课程共" + item.num + "堂课") //课程数
                    .setText(R.id.tv_type, item.ptypename)
                    .setText(R.id.tv_price, "￥" + item.price + "元") //视频报名价格
                    .setOnItemClickListener(view -> listener.OnClock(position,item,0));

            // The item type picks which of the two labels is visible and how the cover is loaded.
            if (item.type == 1) {//视频
                holder.getView(R.id.tv_video).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_living).setVisibility(View.GONE);
                String cover = item.cover;

                // Without a cover URL a frame is taken from the video itself; otherwise the cover
                // image is loaded.
                if (StringUtil.isEmpty(cover)) {
                    loadCover(iv_icon, item.vaddr);
                } else {
                    GlideUtil.loadSquareNoline(context, cover, iv_icon);
                }

            } else if (item.type == 2) {//直播
                holder.getView(R.id.tv_video).setVisibility(View.GONE);
                holder.getView(R.id.tv_living).setVisibility(View.VISIBLE);
                GlideUtil.loadSquareNoline(context, item.cover, iv_icon);
            }

        }

        //子线程获取封面图，然后通知ui刷新
        private void loadCover(final ImageView iv_icon, final String url) {
            // Shows the placeholder right away so a reused row does not keep showing the previous
            // item's picture while the thumbnail is made off the main thread.
            iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_icon.setImageResource(R.mipmap.bg_f2f2f2);
            new Thread(() -> {
                final Bitmap bitmap = Utils.getVideoThumbnail(url);
                if (context != null) {
                    context.runOnUiThread(() -> {
                        // Applies the bitmap only if the view's tag still equals this URL; a view
                        // rebound to another video ignores the result.
                        if (Objects.equals(url, iv_icon.getTag(R.id.iv_icon))) {
                            GlideUtil.loadBitmap(context, bitmap, iv_icon);
                        }
                    });
                }
            }).start();
        }
    }
}
