/*
 * Shows the user's total coin balance from the time-score service and opens the exchange screen;
 * when that screen reports a completed exchange, the balance is fetched again, otherwise the shown
 * value stays.
 */
package com.qualenor.examination.ui.me;

import android.content.Intent;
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

public class ActMyAccount extends BaseActivity {
    @BindView(R.id.tv_coin_num)
    TextView tvCoinNum;

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("我的账户");
        request();
    }

    /**
     * Same service as the exchange screen, but only totalscore is read.
     */
    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.1/?service=Order.GetTimeScore")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        long totalscore = response.getLong("totalscore");
                        tvCoinNum.setText(totalscore + "");
                    }
                });
    }

    @OnClick(R.id.tv_exchange)
    public void exchange() {
        // Request code 1000 pairs with onActivityResult; ActExchange returns RESULT_OK only after
        // a successful exchange.
        ContextHandler.toActivity(ActExchange.class, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the exchange screen without exchanging keeps the current balance.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            request();
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_my_account;
    }
}
