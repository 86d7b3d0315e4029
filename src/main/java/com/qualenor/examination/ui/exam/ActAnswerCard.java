/*
 * Answer card for an exam in progress. It shows one numbered cell per question and marks a cell
 * selected when that question has a stored answer. The user's choice goes back to the caller
 * through the result intent. Stored answers are looked up by key plus the 1-based question number,
 * the same scheme FragSelfExamExampleStart writes.
 */
package com.qualenor.examination.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.Example;

import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;

/**
 * 答题卡：题号网格，已作答的选中显示；点题号返回其下标，交卷返回 -9999，重新考试返回 -100
 */
public class ActAnswerCard extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    protected int getViewLayout() {
        return R.layout.act_answer_card;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("答题卡");
        List<Example> list = (List<Example>) getIntent().getSerializableExtra("intent_value_a");
        String key = getIntent().getStringExtra("intent_value_b");
        // Five columns, so 12 questions lay out as two full rows and a third row of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setAdapter(new BaseAdapter<Example>(this, list, R.layout.row_answer_card) {
            @Override
            protected void bindData(BaseViewHolder holder, Example item, int position) {
                holder.setText(R.id.tv, String.valueOf(position + 1));
                // A question counts as answered only when its stored string is non-empty; an
                // answer cleared to empty shows unselected.
                holder.getView(R.id.tv).setSelected(!"".equals(SharedPreferencesUtil.get(key + (position + 1), "")));
                holder.setOnItemClickListener(v -> back(position));
            }
        });
    }

    @OnClick(R.id.tv_hand_over)
    public void handOver() {
        back(-9999);
    }

    @OnClick(R.id.tv_restart)
    public void restart() {
        back(-100);
    }

    /**
     * Results are a 0-based question index for a cell, -9999 for hand over and -100 for restart;
     * the negative codes cannot clash with an index.
     */
    private void back(int result) {
        setResult(RESULT_OK, new Intent().putExtra("intent_value_a", result));
        ContextHandler.finish();
    }
}
