/*
 * Fetches the graded exam for the examid in extra b, sending the stored token. It then fills a
 * score line and adds one text row per question showing the title, the user's answer and the
 * correct answer. The page title comes from extra a.
 */
package com.qualenor.examination.ui.exam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import sing.butterknife.BindView;
import sing.util.SharedPreferencesUtil;

/**
 * 考试成绩（a 考试名称，b examid）：得分、答对题数，每题的作答和正确答案
 */
public class ActExamGrades extends BaseActivity {

    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_score)
    TextView tvScore;

    @Override
    protected int getViewLayout() {
        return R.layout.act_exam_grades;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle(getIntent().getStringExtra("intent_value_a"));
        new RequestUtils(this, null).tag(TAG)
                .parms(new ParmsBean("token", (String) SharedPreferencesUtil.get("token", "")))
                .parms(new ParmsBean("examid", getIntent().getIntExtra("intent_value_b", 0)))
                .url("https://203.0.113.10/?service=Exam.GetGrades")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // getIntValue yields 0 when a field is absent.
                        tvScore.setText("得分：" + response.getIntValue("score") + "分  答对" + response.getIntValue("right") + "题");
                        JSONArray list = response.getJSONArray("list");
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject q = list.getJSONObject(i);
                            // Inflated against llContent but not attached, so the parent's layout
                            // params apply before addView adds it.
                            TextView tv = (TextView) LayoutInflater.from(ActExamGrades.this).inflate(R.layout.row_example_text, llContent, false);
                            // Numbering starts at 1, so list item 0 reads as 1.title, with your
                            // answer and the correct answer on separate lines below.
                            tv.setText((i + 1) + "." + q.getString("title") + "\n你的答案：" + q.getString("mine") + "\n正确答案：" + q.getString("answer"));
                            llContent.addView(tv);
                        }
                    }
                });
    }
}
