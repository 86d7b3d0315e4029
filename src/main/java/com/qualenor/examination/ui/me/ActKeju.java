/*
 * Plays a paid video series in a GSY detail player, with episode selection, a buy panel and a list
 * of other videos. onCreate blocks screenshots, binds views and calls request, whose response
 * fills bean, userBean and the recommendation list. doResult then restores the last episode and
 * playback offset from shared preferences, shows or hides the buy panel by payment status and
 * builds the player. toPos and onPause store the playback offset under a key made of the episode
 * address and index. Buying opens the order screen with request code 1000, and a positive result
 * reloads everything.
 */
package com.qualenor.examination.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.R;
import com.qualenor.examination.adapter.VideoAdapter;
import com.qualenor.examination.adapter.VideoDetailListAdapter;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.bean.UserBean;
import com.qualenor.examination.bean.VideoBean;
import com.qualenor.examination.common.VideoBottomDialog;
import com.qualenor.examination.ui.exam.ActConfirmOrder;
import com.qualenor.examination.ui.home.ActVideoDetail;
import com.qualenor.examination.util.GlideUtil;
import com.qualenor.examination.util.Utils;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

import sing.ButterKnife;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

public class ActKeju extends GSYBaseActivityDetail<StandardGSYVideoPlayer> {
    @BindView(R.id.detail_player)
    StandardGSYVideoPlayer detailPlayer;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.current)
    TextView current;
    @BindView(R.id.recycler_view1)
    RecyclerView recyclerView1;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.recycler_view2)
    RecyclerView recyclerView2;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.ll_buy_parent)
    LinearLayout llBuyParent;
    /**
     * Created in initAggregation only for a non-empty episode list; toPos uses it and is reached
     * only from this adapter or the pickers, which also require a non-empty list.
     */
    private VideoAdapter adapter;
    private VideoBean bean;
    /**
     * Index of the current episode in bean.list; url holds that episode's address and name the
     * series name, both read by getGSYVideoOptionBuilder.
     */
    private int position = 0;
    private VideoBean temp;
    private int cPosition;
    private String url = "";
    private String name = "";
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ContextHandler.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_video_detail);
        ButterKnife.bind(this);
        // The player is only configured once doResult runs in the callback, after this request
        // succeeds.
        request();
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setVisibility(View.GONE);
        detailPlayer.setEnlargeImageRes(R.mipmap.big);
        detailPlayer.setShrinkImageRes(R.mipmap.small);
    }

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag("TAG")
                .parms(new ParmsBean("token", token))
                .url("https://api.example/?service=Video.yzfVideo")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The response carries the series under video, a random list under rand
                        // and the user under user.
                        bean = JSON.parseObject(response.getString("video"), VideoBean.class);
                        List<VideoBean> beans = JSON.parseArray(response.getString("rand"), VideoBean.class);
                        userBean = JSON.parseObject(response.getString("user"), UserBean.class);
                        doResult();
                        doList(beans);
                    }
                });
    }

    private void doList(List<VideoBean> beans) {
        // Tapping a recommended video opens ActVideoDetail with that VideoBean under
        // intent_value_a.
        VideoDetailListAdapter adapter = new VideoDetailListAdapter(this, beans, R.layout.row_video_list3, (index, item, extra) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_value_a", (VideoBean) item);
            ContextHandler.toActivity(ActVideoDetail.class, bundle);
        });
        recyclerView2.setAdapter(adapter);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
    }

    private void doResult() {
        if (bean == null) {
            ToastUtil.showShort("请求失败");
            ContextHandler.finish();
            return;
        }
        // Episode index saved by onPause for this series, keyed by its created value; an index
        // past the end of the list, or a missing list, falls back to 0.
        position = (int) SharedPreferencesUtil.get("ActVideoDetail" + bean.created, 0);
        Log.d("loadCover", bean.toString());
        if (bean.list == null || position >= bean.list.size()) {
            position = 0;
        }
        // An empty list leaves url null, so the player and cover are built without an address.
        url = bean.list == null || bean.list.isEmpty() ? null : bean.list.get(position).vaddr;
        name = bean.name;
        tvName.setText(name);
        tvType.setText(bean.ptypename);
        tvPrice.setText("￥" + bean.price + "元");
        // payStatus 0 shows the price and buy panel and disables the start button, so playback
        // waits until a purchase reloads the data.
        if (bean.payStatus == 0) {
            tvPrice.setVisibility(View.VISIBLE);
            llBuyParent.setVisibility(View.VISIBLE);
            detailPlayer.getStartButton().setEnabled(false);
        } else {
            tvPrice.setVisibility(View.GONE);
            llBuyParent.setVisibility(View.GONE);
            detailPlayer.getStartButton().setEnabled(true);
        }
        // Resume offset key is the episode address followed by its index, e.g. address v at index
        // 2 gives key v2.
        int seek = (int) SharedPreferencesUtil.get(url + position, 0);
        detailPlayer.setSeekOnStart(seek);
        // url and name must be set first, since initVideoBuilderMode in the GSY base class builds
        // the player from getGSYVideoOptionBuilder, which reads them.
        initAggregation();
        initVideoBuilderMode();
    }

    @OnClick(R.id.img1)
    public void black() {
        ContextHandler.finish();
    }

    private void initAggregation() {
        if (bean == null || (bean.list == null || bean.list.size() == 0)) {
            return;
        }
        adapter = new VideoAdapter(this, position, bean.list, R.layout.row_dialog_video, (index, item, extra) -> {
            toPos(index);
        });
        adapter.setHorizontal(true);
        recyclerView1.setAdapter(adapter);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView1.scrollToPosition(position);
    }

    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return detailPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The cover starts as the placeholder and is replaced once loadCover's background
        // thumbnail arrives.
        ImageView imageView = new ImageView(this);
        loadCover(imageView, url);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle(name)
                .setIsTouchWiget(true)
                .setRotateViewAuto(true)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1);
    }

    @Override
    public void clickForFullScreen() {

    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }


    @OnClick(R.id.ll_buy)
    public void buy() {
        if (bean == null) {
            ToastUtil.showShort("数据异常");
            return;
        }
        // The order target follows ptype: 0 orders bean.id as type 5; 1 orders certId as type 3; 2
        // orders certId at the packing price while packingPayStatus is 0, else bean.id at the
        // plain price. Any other ptype leaves type and id at 0.
        double price = bean.price;
        int id = 0;
        int type = 0;
        if (bean.ptype == 0) {
            type = 5;
            id = bean.id;
        } else if (bean.ptype == 1) {
            type = 3;
            id = bean.certId;
        } else if (bean.ptype == 2) {
            if (bean.packingPayStatus == 0) {
                price = bean.packing;
                type = 3;
                id = bean.certId;
            } else {
                price = bean.price;
                type = 5;
                id = bean.id;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putDouble("intent_value_a", price);
        // Extras for ActConfirmOrder: price, the user's score, target id, series name and order
        // type.
        bundle.putLong("intent_value_b", userBean.score);
        bundle.putInt("intent_value_c", id);
        bundle.putString("intent_value_d", bean.name);
        bundle.putInt("intent_value_f", type);
        ContextHandler.toActivity(ActConfirmOrder.class, 1000, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed order reloads the series so payStatus and the buy panel reflect the
        // purchase.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            request();
        }
    }

    @OnClick(R.id.tv_more1)
    public void more1() {
        // Both more buttons open the same episode picker at the current index and do nothing when
        // there is no episode.
        if (bean == null || (bean.list == null || bean.list.size() == 0)) {
            return;
        }
        VideoBottomDialog dialog = new VideoBottomDialog(this, position, bean.list, pos -> {
            toPos(pos);
        });
        dialog.show();
    }

    @OnClick(R.id.tv_more2)
    public void more2() {
        if (bean == null || (bean.list == null || bean.list.size() == 0)) {
            return;
        }
        VideoBottomDialog dialog = new VideoBottomDialog(this, position, bean.list, pos -> {
            toPos(pos);
        });
        dialog.show();
    }

    /**
     * Selecting the current episode does nothing; otherwise the old episode's offset is saved
     * under its own address and index before url and position move to the new one.
     */
    private void toPos(int pos) {
        if (position == pos) {
            return;
        }
        int currentPositionWhenPlaying = detailPlayer.getCurrentPositionWhenPlaying();
        SharedPreferencesUtil.put(url + position, currentPositionWhenPlaying);
        position = pos;
        recyclerView1.scrollToPosition(position);
        adapter.selectVideo(position);
        adapter.notifyDataSetChanged();
        url = bean.list.get(pos).vaddr;
        // While unpaid the player is not rebuilt and only a toast appears; the seek offset is
        // still set below.
        if (bean.payStatus == 0) {
            ToastUtil.showShort("请先购买");
        } else {
            name = bean.name;
            initVideoBuilderMode();
        }
        // Read with the new address and index, matching the key written when that episode was last
        // left.
        int seek = (int) SharedPreferencesUtil.get(url + position, 0);
        Log.d("loadCover", seek + "newP" + url + pos);
        detailPlayer.setSeekOnStart(seek);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the episode index and current offset that doResult and toPos read back on the next
        // visit.
        if (bean != null) {
            SharedPreferencesUtil.put("ActVideoDetail" + bean.created, position);
            int currentPositionWhenPlaying = detailPlayer.getCurrentPositionWhenPlaying();
            SharedPreferencesUtil.put(url + this.position, currentPositionWhenPlaying);

        }
    }

    /**
     * Thumbnail extraction runs on a new thread and its bitmap is handed to GlideUtil on the UI
     * thread; the placeholder shows until then.
     */
    private void loadCover(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.ic_default_head_n);
        new Thread(() -> {
            Bitmap bitmap = Utils.getVideoThumbnail(url);
            runOnUiThread(() -> {
                GlideUtil.loadBitmap(ActKeju.this, bitmap, imageView);
            });
        }).start();
    }
}
