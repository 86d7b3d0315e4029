/*
 * Shows the province list as tappable chips and returns the tapped province to the screen that
 * started this one. When started with intent_value_a set to true, only provinces with isshow == 1
 * are listed; otherwise all of them are listed. The tapped TempleBean goes back under
 * intent_value_a with RESULT_OK, and the screen closes.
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
import com.qualenor.examination.bean.TempleBean;
import com.qualenor.examination.widget.FlowLayout;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.butterknife.BindView;
import sing.util.LogUtil;

/*选择省市*/
public class ActChoosePlace extends BaseActivity {

    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.flowlayout)
    FlowLayout flowLayout;

    private List<TempleBean> list = new ArrayList<>();
    /**
     * Read from intent_value_a in init. ActChangeMajor sets it and ActChangeCert does not, so
     * false means the full list.
     */
    private boolean isSelfExam = false;//是否为自考

    @Override
    protected int getViewLayout() {
        return R.layout.act_choose_place;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        _setTitle("选择报考地");
        setStatue(noData, flowLayout);
        if (getIntent() != null) {
            isSelfExam = getIntent().getBooleanExtra("intent_value_a", false);
        }
        getData();
    }

    private void onItemClick(TempleBean templeBean) {
        // The province travels as a Serializable extra, which the callers read back with
        // getSerializable under the same key.
        Intent intent = new Intent();
        intent.putExtra("intent_value_a", templeBean);
        setResult(RESULT_OK, intent);
        ContextHandler.finish();
    }

    private void getData() {
        RequestUtils requestUtils = new RequestUtils(this, null);
        requestUtils
                .tag(TAG)
                .url("https://203.0.113.10/?service=User.GetProvince")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        // Clearing first keeps a repeated response from doubling the list.
                        list.clear();
                        List<TempleBean> beans = JSON.parseArray(res.getString("province"), TempleBean.class);
                        if (isSelfExam) {
                            for (int i = 0; i < beans.size(); i++) {
                                if (beans.get(i).isshow == 1) {
                                    list.add(beans.get(i));
                                }
                            }
                        } else {
                            list.addAll(beans);
                        }
                        LogUtil.e("是否为自考" + isSelfExam);
                        // The count decides through setHaveData whether chips are built, so an
                        // empty or fully filtered list builds none.
                        if (setHaveData(list.size() > 0)) {
                            doResult(list);
                        }
                    }
                });
    }

    /*解析数据*/
    private void doResult(List<TempleBean> templeBeans) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        TextView textView;
        // 添加tab的布局项
        for (int i = 0; i < templeBeans.size(); i++) {
            TempleBean templeBean = templeBeans.get(i);
            // Each chip is inflated from flow_layout with flowLayout as parent but not attached,
            // then added explicitly. Its click returns that province.
            textView = (TextView) mInflater.inflate(R.layout.flow_layout, flowLayout, false);
            textView.setText(templeBean.name);
            textView.setOnClickListener(v -> onItemClick(templeBean));
            flowLayout.addView(textView);
        }
    }
}
