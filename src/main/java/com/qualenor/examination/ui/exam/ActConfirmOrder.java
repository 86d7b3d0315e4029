/*
 * Order confirmation. It shows the name, price and balance from the extras, and on pay sends the
 * token, type and id to the order service. RESULT_OK goes back to the caller only on success.
 * ActExamResult opens it with type 1 and its examid as the id.
 */
package com.qualenor.examination.ui.exam;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;

/**
 * 确认订单：用科举币支付（a 价格，b 科举币余额，c id，d 名称，f 类型）
 */
public class ActConfirmOrder extends BaseActivity {
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_price) TextView tvPrice;
    @BindView(R.id.tv_balance) TextView tvBalance;

    private int id, type;

    @Override
    protected int getViewLayout() {
        return R.layout.act_confirm_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("确认订单");
        Bundle bundle = getIntent().getExtras();
        // A missing int extra reads as 0.
        id = bundle.getInt("intent_value_c");
        type = bundle.getInt("intent_value_f");
        tvName.setText(bundle.getString("intent_value_d"));
        // Double concatenation always prints a decimal part, so a price of 5 shows as 5.0.
        tvPrice.setText("价格：" + bundle.getDouble("intent_value_a") + "科举币");
        tvBalance.setText("科举币余额：" + bundle.getLong("intent_value_b"));
    }

    @OnClick(R.id.tv_pay)
    public void pay() {
        new RequestUtils(this, null).tag(TAG)
                .parms(new ParmsBean("token", (String) SharedPreferencesUtil.get("token", "")))
                .parms(new ParmsBean("type", type))
                .parms(new ParmsBean("id", id))
                .url("https://203.0.113.10/?service=Order.Pay")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // No result is set on failure, so a user who backs out leaves the caller
                        // with the default RESULT_CANCELED.
                        setResult(RESULT_OK);
                        ContextHandler.finish();
                    }
                });
    }
}
