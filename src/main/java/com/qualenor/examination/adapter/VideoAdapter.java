/*
 * Shows one cell per episode, labelled 第N集 from its 1-based position. The cell at the selected
 * index gets white text on the main colour, and the others get black text on the background
 * colour. The selected index comes from the constructor and can be moved with selectVideo.
 * setHorizontal switches the cell width between wrap content and match parent.
 */
package com.qualenor.examination.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualenor.examination.R;
import com.qualenor.examination.bean.VideoBean;
import com.qualenor.examination.listener.OnItemClickListener;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;

/**
 * Episode list (第N集) with the selected episode marked; a tap calls OnClock(index, item, 0).
 */
public class VideoAdapter extends BaseAdapter<VideoBean> {

    /**
     * Index into the list, compared with each bound position; a value outside the list marks no
     * cell.
     */
    private int selected;
    private boolean horizontal;
    private OnItemClickListener listener;

    public VideoAdapter(Activity activity, int selectedPosition, List<VideoBean> list, int layoutRes, OnItemClickListener listener) {
        super(activity, list, layoutRes);
        this.selected = selectedPosition;
        this.listener = listener;
    }

    /**
     * In horizontal mode a row is as wide as its text, else it fills its cell.
     */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void selectVideo(int position) {
        // Only the field changes, so cells already bound keep their look until they are bound
        // again.
        selected = position;
    }

    @Override
    protected void bindData(BaseViewHolder holder, VideoBean item, int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Width is set on every bind so that a reused view does not keep an older width.
        lp.width = horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        holder.itemView.setLayoutParams(lp);
        boolean isSelected = position == selected;
        TextView tv = holder.getView(R.id.tv);
        // The label uses the position, not the item, so position 0 shows 第1集.
        tv.setText("第" + (position + 1) + "集");
        tv.setSelected(isSelected);
        tv.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.white : R.color.text_color_black));
        tv.setBackgroundColor(ContextCompat.getColor(mContext, isSelected ? R.color.main_color : R.color.bg));
        holder.setOnItemClickListener(v -> listener.OnClock(position, item, 0));
    }
}
