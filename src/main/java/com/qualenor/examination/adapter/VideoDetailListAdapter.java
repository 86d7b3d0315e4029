/*
 * Binds each VideoBean to a row showing its name, its price as ￥price元 and its cover, which
 * GlideUtil loads into the icon view. A tap on the row is forwarded to the listener with the
 * position, the item and a third argument of 0.
 */
package com.qualenor.examination.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.qualenor.examination.R;
import com.qualenor.examination.bean.VideoBean;
import com.qualenor.examination.listener.OnItemClickListener;
import com.qualenor.examination.util.GlideUtil;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;

/**
 * Recommended videos: cover, name and price per row; a tap calls OnClock(position, item, 0).
 */
public class VideoDetailListAdapter extends BaseAdapter<VideoBean> {

    private Activity activity;
    private OnItemClickListener listener;

    public VideoDetailListAdapter(Activity activity, List<VideoBean> list, int layoutRes, OnItemClickListener listener) {
        super(activity, list, layoutRes);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void bindData(BaseViewHolder holder, VideoBean item, int position) {
        // Price is a double, so string concatenation shows it with a decimal point: 12 becomes
        // ￥12.0元.
        holder.setText(R.id.tv_title, item.name).setText(R.id.tv_price, "￥" + item.price + "元");
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        GlideUtil.loadSquareNoline(activity, item.cover, ivIcon);
        holder.setOnItemClickListener(v -> listener.OnClock(position, item, 0));
    }
}
