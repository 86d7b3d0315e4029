/*
 * Picks a school for the province id in extra a. getData is the shared path: it sends the request
 * and parses the array under the given response key into TempleBean items. Each item becomes one
 * flow-layout tag, and tapping a tag returns that bean as extra a with RESULT_OK. ActMajor reuses
 * getData with its own request and key.
 */
package com.qualenor.examination.ui.me.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.bean.TempleBean;
import com.qualenor.examination.widget.FlowLayout;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.util.List;

import sing.butterknife.BindView;

/**
 * 选择院校：省份（a）的院校，点击返回（a = TempleBean）
 */
public class ActExamSchool extends BaseActivity {

    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.flowlayout)
    FlowLayout flowLayout;

    @Override
    protected int getViewLayout() {
        return R.layout.act_choose_place;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("选择院校");
        setStatue(noData, flowLayout);
        getData(new RequestUtils(this, null)
                .parms(new ParmsBean("pid", getIntent().getStringExtra("intent_value_a")))
                .url("https://203.0.113.10/?service=User.GetSchool"), "school");
    }

    /** 请求列表（应答中 key 的数组），每项一个标签 */
    protected void getData(RequestUtils requestUtils, String key) {
        requestUtils.tag(TAG).setCallBack(false, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                // The array is picked by name, for example school here or major in ActMajor.
                List<TempleBean> beans = JSON.parseArray(res.getString(key), TempleBean.class);
                // No items leaves the no-data state and adds no tags.
                if (setHaveData(beans.size() > 0)) {
                    for (TempleBean templeBean : beans) {
                        TextView textView = (TextView) LayoutInflater.from(ActExamSchool.this).inflate(R.layout.flow_layout, flowLayout, false);
                        textView.setText(templeBean.name);
                        // Each listener captures its own loop bean, so a tag returns the item it
                        // displays.
                        textView.setOnClickListener(v -> {
                            setResult(RESULT_OK, new Intent().putExtra("intent_value_a", templeBean));
                            ContextHandler.finish();
                        });
                        flowLayout.addView(textView);
                    }
                }
            }
        });
    }
}
