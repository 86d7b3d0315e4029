/*
 * Binds each MeBean to a grid cell, setting its title text and icon resource, and forwards a tap
 * on the cell to the listener given at construction.
 */
package com.qualenor.examination.adapter;

import android.content.Context;

import com.qualenor.examination.R;
import com.qualenor.examination.bean.MeBean;
import com.qualenor.examination.listener.OnItemClickListener;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;

/**
 * Home entry grid: an icon and a title per item; a tap calls OnClock(position, item, 0).
 */
public class HomeAdapter extends BaseAdapter<MeBean> {

    private OnItemClickListener listener;

    public HomeAdapter(Context context, List<MeBean> list, int layoutRes, OnItemClickListener listener) {
        super(context, list, layoutRes);
        this.listener = listener;
    }

    @Override
    protected void bindData(BaseViewHolder holder, MeBean item, int position) {
        // Position and item are captured when the cell is bound, and the third argument is always
        // 0 here.
        holder.setText(R.id.tv, item.title).setImageResource(R.id.iv, item.res)
                .setOnItemClickListener(v -> listener.OnClock(position, item, 0));
    }
}
