/*
 * Lists the user's exam papers and lets each row continue the exam, view the graded paper, or buy
 * it. request() posts the stored token to the service named by `service`, keeps the returned score
 * and price, and refills the shared list that MyAdapter draws. exam() fetches the paper's
 * questions and opens ActExaming with request code 1001, and buy() opens ActConfirmOrder with code
 * 1000. onActivityResult reloads the list when either screen returns. Because `type`, `service`
 * and examBean() are protected, a subclass can switch the service, the exam type and the bean
 * handed to ActExaming.
 */
package com.qualenor.examination.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.Example;
import com.qualenor.examination.bean.MyCertExamBean;
import com.qualenor.examination.bean.MyStudyBean;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.ui.exam.ActConfirmOrder;
import com.qualenor.examination.ui.exam.ActExamGrades;
import com.qualenor.examination.ui.exam.ActExaming;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;
import com.sing.MaterialProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.SharedPreferencesUtil;

public class ActSelfExam extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    @BindView(R.id.no_data)
    LinearLayout noData;

    /**
     * The adapter holds this same list instance, so request() clears and refills it in place;
     * assigning a new list would leave the adapter drawing the old one.
     */
    private List<MyCertExamBean> list = new ArrayList<>();
    private MyAdapter adapter;

    /**
     * score and price come from the latest list response and are forwarded to ActExaming and
     * ActConfirmOrder; both stay 0 until a request succeeds.
     */
    long score;
    double price;
    /** 1 自考，3 资格证（ActCertExam） */
    protected int type = 1;
    /**
     * Appended to the request URL; exam() adds an "S" suffix, so "User.GetMyStudyExam" becomes
     * "User.GetMyStudyExamS" for the question fetch.
     */
    protected String service = "User.GetMyStudyExam";

    @Override
    protected void init(Bundle save) {
        _setTitle("我的模拟考题");
        setStatue(noData, recyclerView);
        adapter = new MyAdapter(this, list, R.layout.row_cert_exam);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        request();
    }

    private void request() {
        // The login token is read from shared preferences, and "" is used when none is stored.
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout).tag(TAG).parms(new ParmsBean("token", token)).url("https://203.0.113.10/?service=" + service).setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                score = response.getLong("score");
                price = response.getDouble("price");
                // The "exam" array is parsed before the list is cleared, so a parse failure leaves
                // the current rows in place.
                List<MyCertExamBean> data = JSON.parseArray(response.get("exam").toString(), MyCertExamBean.class);
                list.clear();
                list.addAll(data);
                // The adapter is notified only when setHaveData returns true for the non-empty
                // check.
                if (setHaveData(list.size() > 0)) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 做题
     */
    private void exam(MyCertExamBean data) {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null).tag(TAG).parms(new ParmsBean("token", token)).parms(new ParmsBean("examid", data.examid)).url("https://203.0.113.10/?service=" + service + "S").setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The "lib" field holds the question list as a JSON string.
                List<Example> examples = JSON.parseArray(response.getString("lib"), Example.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("intent_value_a", price);
                bundle.putLong("intent_value_b", score);
                bundle.putInt("intent_value_c", data.examid);
                bundle.putSerializable("intent_value_d", examBean(data));
                // List is not itself Serializable, so the cast holds only when the parser's
                // concrete list class implements it.
                bundle.putSerializable("intent_value_e", (Serializable) examples);
                bundle.putInt("intent_value_f", type);
                // Code 1001 makes onActivityResult reload the list whatever result the exam screen
                // returns.
                ContextHandler.toActivity(ActExaming.class, 1001, bundle);
            }
        });
    }

    /**
     * ActExaming 的考试对象
     */
    protected Serializable examBean(MyCertExamBean data) {
        // The base version wraps only the subject as the name; subclasses can override this to
        // pass a different bean to ActExaming.
        MyStudyBean bean = new MyStudyBean();
        bean.name = data.subject;
        return bean;
    }

    /**
     * 查看答案
     */
    private void lookAnswer(MyCertExamBean data) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_value_a", data.subject);
        bundle.putInt("intent_value_b", data.examid);
        // ActExamGrades gets the subject, exam id and exam type under keys a to c.
        bundle.putInt("intent_value_c", type);
        ContextHandler.toActivity(ActExamGrades.class, bundle);
    }

    private void buy(MyCertExamBean data) {
        Bundle bundle = new Bundle();
        bundle.putDouble("intent_value_a", price);
        bundle.putLong("intent_value_b", score);
        bundle.putInt("intent_value_c", data.examid);
        bundle.putString("intent_value_d", data.subject);
        // Key f is the constant 1 here, whereas exam() sends the current `type` under the same
        // key.
        bundle.putInt("intent_value_f", 1);
        ContextHandler.toActivity(ActConfirmOrder.class, 1000, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A purchase reloads the list only on RESULT_OK, while a return from the exam screen
        // reloads it on any result.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            request();
        } else if (requestCode == 1001) {
            request();
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    class MyAdapter extends BaseAdapter<MyCertExamBean> {

        public MyAdapter(Context context, List<MyCertExamBean> dataList, int layoutResId) {
            super(context, dataList, layoutResId);
        }

        @Override
        protected void bindData(BaseViewHolder viewHolder, MyCertExamBean data, int position) {
            viewHolder.setText(R.id.tv_subject, data.subject).setText(R.id.tv_total, "共" + data.c + "题");
            // Finished papers show full progress, and the button depends on ispay: view the paper
            // if it is paid, otherwise buy it.
            if (data.isfinish == 1) {
                viewHolder.setText(R.id.tv_progress, "当前进度100%");
                MaterialProgressBar progressBar = (MaterialProgressBar) viewHolder.getView(R.id.progress_bar);
                progressBar.setProgress(100);
                viewHolder.setText(R.id.tv_finish_num, "已完成" + data.c);

                if (data.ispay == 1) {
                    viewHolder.setText(R.id.tv_btn, "查看试卷");
                    viewHolder.setOnChildClickListener(R.id.tv_btn, v -> lookAnswer(data));
                } else {
                    viewHolder.setText(R.id.tv_btn, "购买");
                    viewHolder.setOnChildClickListener(R.id.tv_btn, v -> buy(data));
                }
            } else {
                // Answered-question counts are stored per type and exam id; for type 1 and exam 42
                // the key is "type1,42", defaulting to 0.
                int done = (int) SharedPreferencesUtil.get("type" + type + "," + data.examid, 0);
                // Integer math gives a truncated percentage: with 7 done out of 20, 700 / 20 = 35,
                // so the row shows "35%".
                int c = 100 * done;
                int per = (c / data.c);
                String shid = per + "%";
                if (shid.contains(".")) {
                    shid = shid.substring(0, shid.indexOf(".")) + "%";
                }
                viewHolder.setText(R.id.tv_progress, "当前进度" + shid);
                MaterialProgressBar progressBar = (MaterialProgressBar) viewHolder.getView(R.id.progress_bar);
                // The bar receives the same truncated percentage as the text.
                progressBar.setProgress(c / data.c);
                viewHolder.setText(R.id.tv_finish_num, "已完成" + done);
                viewHolder.setText(R.id.tv_btn, "继续做题");
                viewHolder.setOnChildClickListener(R.id.tv_btn, v -> exam(data));
            }
        }
    }
}
