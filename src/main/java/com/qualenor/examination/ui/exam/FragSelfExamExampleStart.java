/*
 * One exam question page. Choice questions (etype 1, 2, 11) build RadioButtons, or CheckBoxes for
 * etype 2, inside rgAnswer; all other types use etAnswer. Every change is saved at once under key
 * plus the 1-based number, and setUserVisibleHint raises the furthest page reached, stored under
 * key alone. Colors and sizes come from static fields of ActExaming and are reapplied on each
 * mode_size_change broadcast; the receiver lives from init to onDestroyView.
 */
package com.qualenor.examination.ui.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseFragment;
import com.qualenor.examination.bean.Example;
import com.qualenor.examination.util.Utils;

import java.io.Serializable;
import java.util.Map;

import sing.butterknife.BindView;
import sing.util.SharedPreferencesUtil;

/**
 * 考试中的一道题：单选、判断题用单选按钮，多选题用复选框，其余题型用输入框。作答即存于 key + 题号，
 * 看到的最远题号存于 key；随 "mode_size_change" 换色和字号（5 清空作答）
 */
public class FragSelfExamExampleStart extends BaseFragment {

    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rg_answer)
    RadioGroup rgAnswer;
    @BindView(R.id.et_answer)
    EditText etAnswer;

    private View root;
    private String key;
    private int index;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Data 5 empties every control, and the change listeners fire as a result, storing the
            // emptied answer. Any other value only restyles the page.
            if (intent.getIntExtra("data", 0) == 5) {
                // clearCheck covers RadioButtons only; the group does not track CheckBoxes, so
                // each one is unchecked by hand.
                rgAnswer.clearCheck();
                for (int i = 0; i < rgAnswer.getChildCount(); i++) {
                    if (rgAnswer.getChildAt(i) instanceof CheckBox) ((CheckBox) rgAnswer.getChildAt(i)).setChecked(false);
                }
                etAnswer.setText("");
            } else {
                setColorSize();
            }
        }
    };

    /**
     * type 与 data（自考 MyStudyBean、资格证 MyCertBean.SubjectsBean）这一页用不到
     */
    public static FragSelfExamExampleStart newInstance(Example bean, int index, String key, int type, Serializable data) {
        FragSelfExamExampleStart fragment = new FragSelfExamExampleStart();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_value_a", bean);
        bundle.putInt("intent_value_b", index);
        bundle.putString("intent_value_c", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.frag_exam_start;
    }

    @Override
    protected void init(View view) {
        root = view;
        Example bean = (Example) getArguments().getSerializable("intent_value_a");
        index = getArguments().getInt("intent_value_b");
        key = getArguments().getString("intent_value_c");
        tvType.setText(Utils.getDataType(bean.etype));
        // Html.fromHtml renders any markup in the title; index 0 shows as 1.
        tvTitle.setText(Html.fromHtml((index + 1) + "." + bean.title));
        // For example, key k and index 2 read the answer stored under k3; the result is an empty
        // string when nothing was saved.
        String answer = (String) SharedPreferencesUtil.get(key + (index + 1), "");
        boolean multiple = bean.etype == 2;
        if (bean.etype == 1 || multiple || bean.etype == 11) {
            for (Map<String, Object> options : bean.content.values()) {
                for (Map.Entry<String, Object> option : options.entrySet()) {
                    CompoundButton rb = multiple ? new CheckBox(getActivity()) : new RadioButton(getActivity());
                    rb.setText(option.getKey() + "." + option.getValue());
                    rb.setTag(option.getKey());
                    rgAnswer.addView(rb);
                    // Multi-choice answers are letter strings, so contains tests each option (a
                    // stored AC ticks A and C), while single choice needs an exact match. Checks
                    // are set before any listener is attached, so restoring an answer does not
                    // write it back.
                    rb.setChecked(multiple ? answer.contains(option.getKey()) : option.getKey().equals(answer));
                    if (multiple) {
                        rb.setOnCheckedChangeListener((button, isChecked) -> save(checked()));
                    }
                }
            }
            // Attached after the loop for the same reason. An id of -1 means the group was
            // cleared, and is stored as an empty answer.
            rgAnswer.setOnCheckedChangeListener((group, id) -> save(id == -1 ? "" : (String) group.findViewById(id).getTag()));
        } else {
            etAnswer.setVisibility(View.VISIBLE);
            // Text is restored before the watcher is added, so it is not saved again.
            etAnswer.setText(answer);
            etAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    save(s.toString());
                }
            });
        }
        // Runs after the options are added, so they get the colors and sizes too.
        setColorSize();
        // Paired with unregisterReceiver in onDestroyView.
        getActivity().registerReceiver(receiver, new IntentFilter("mode_size_change"));
    }

    /**
     * 多选题勾选的选项，按选项顺序，如 "AB"
     */
    private String checked() {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < rgAnswer.getChildCount(); i++) {
            // Casts every child to CheckBox; it is only called from the multi-choice listeners,
            // where rgAnswer holds nothing but CheckBoxes.
            if (((CheckBox) rgAnswer.getChildAt(i)).isChecked()) letters.append(rgAnswer.getChildAt(i).getTag());
        }
        return letters.toString();
    }

    private void save(String answer) {
        SharedPreferencesUtil.put(key + (index + 1), answer);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 最远题号（从 1 起）只增不减
        String key = getArguments().getString("intent_value_c");
        // Reads the arguments rather than the fields, since this callback can run before init sets
        // them.
        int page = getArguments().getInt("intent_value_b") + 1;
        // For example, entering page 4 with 3 stored raises it to 4; going back to page 2 leaves
        // it at 4.
        if (isVisibleToUser && page > (int) SharedPreferencesUtil.get(key, 0)) {
            SharedPreferencesUtil.put(key, page);
        }
    }

    private void setColorSize() {
        // Reads ActExaming's shared static style, which the hosting activity sets before pages
        // load, as ActCertExerciseExample does.
        root.setBackgroundColor(ActExaming.bgColor);
        tvType.setTextColor(ActExaming.textColor);
        tvType.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts12);
        etAnswer.setBackgroundResource(ActExaming.editTextBg);
        style(tvTitle);
        style(etAnswer);
        for (int i = 0; i < rgAnswer.getChildCount(); i++) {
            // Each child is a CompoundButton, which is a TextView, so the cast holds for both
            // radio and check options.
            style((TextView) rgAnswer.getChildAt(i));
        }
    }

    private void style(TextView tv) {
        tv.setTextColor(ActExaming.textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActExaming.ts16);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }
}
