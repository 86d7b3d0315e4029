/*
 * Lists the user's study library with pull-to-refresh. Each load, from init or a refresh, requests
 * the study list; on success it logs the response, calls setHaveData(false) and chains a subject
 * request with sid 6, whose response is only logged. Both requests hand refreshLayout to
 * RequestUtils, where the other screens here pass null.
 */
package com.qualenor.examination.ui.me;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;

public class ActMyLibrary extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;
    @BindView(R.id.no_data)
    LinearLayout noData;

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("我的题库");
        // A pull gesture repeats the whole chain from the first request.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        // The empty view and the list go to setStatue before the first request is sent.
        setStatue(noData, recyclerView);
        request();
    }

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.1/?service=Home.GetMystudy")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.e(response.toString());
                        // setHaveData gets false whatever the response holds, and the subject
                        // request starts only after the study list succeeds.
                        setHaveData(false);
                        request1("6");
                    }
                });
    }

    private void request1(String sid) {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("sid", sid))
                .url("https://203.0.113.1/?service=Home.getMystudySubject")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.e(response.toString());
                    }
                });
    }

    @Override
    protected int getViewLayout() {
        // The shared base layout must contain recycler_view, refresh_layout and no_data for the
        // bindings above.
        return R.layout.base_layout;
    }
}
