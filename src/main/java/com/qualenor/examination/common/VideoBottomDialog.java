/*
 * Bottom-sheet style dialog with a white, full-width window pinned to the bottom. It holds a
 * four-column grid of episodes drawn by VideoAdapter, which keeps its default cell-filling width.
 * A tap in the adapter becomes a position for the listener.
 */
package com.qualenor.examination.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.qualenor.examination.R;
import com.qualenor.examination.adapter.VideoAdapter;
import com.qualenor.examination.bean.VideoBean;

import java.util.List;

/**
 * Bottom dialog listing the episodes (第N集) with the current one marked; a tap hands the
 * position on and closes the dialog.
 */
public class VideoBottomDialog extends Dialog {

    public interface Listener {
        void onChoose(int pos);
    }

    public VideoBottomDialog(Activity activity, int currentPosition, List<VideoBean> list, Listener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_bottom);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Four cells per row, so 10 episodes give three rows, the last one holding two cells.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // Only the index is handed on; the item and the third argument are dropped, and then the
        // dialog closes.
        recyclerView.setAdapter(new VideoAdapter(activity, currentPosition, list, R.layout.row_dialog_video, (index, item, extra) -> {
            listener.onChoose(index);
            dismiss();
        }));
    }
}
