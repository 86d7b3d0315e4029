/*
 * Lets the user turn this week's study time into coins at 30 minutes per coin, up to 10 coins a
 * week. Each resume fetches the week's totals into fields and sets the hints and the exchange
 * button from them. exchange sends the capped amount and, on success, updates the labels locally
 * instead of fetching again. After a successful exchange, leaving returns RESULT_OK so the caller
 * can reload its balance.
 */
package com.qualenor.examination.ui.me;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

public class ActExchange extends BaseActivity {
    @BindView(R.id.tv_hint1)
    TextView tvHint1;
    @BindView(R.id.tv_hint2)
    TextView tvHint2;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.tv_hint3)
    TextView tvHint3;
    /**
     * Values from the last successful status fetch; exchange sizes its request from weektime and
     * weekscore.
     */
    private long weekscore;
    private long totalscore;
    private long weektime;
    private long totaltime;
    /**
     * Set only after a successful exchange and read by toFinish to decide whether to report
     * RESULT_OK.
     */
    private boolean isExchange = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        _setBack(v -> {
            toFinish();
        });
        _setTitle("时长兑换科举币");
    }

    @Override
    public void onBackPressed() {
        toFinish();
    }

    /**
     * Shared exit path for the title back arrow and the system back key, so both report a
     * completed exchange the same way.
     */
    private void toFinish() {
        if (isExchange) {
            setResult(RESULT_OK);
        }
        ContextHandler.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in init refreshes the totals whenever the screen comes back to
        // the foreground.
        request();
    }

    private void request() {
        String token = (String) SharedPreferencesUtil.get("token", "");
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .url("https://203.0.113.1/?service=Order.GetTimeScore")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        weekscore = response.getLong("weekscore");
                        totalscore = response.getLong("totalscore");
                        weektime = response.getLong("weektime");
                        totaltime = response.getLong("totaltime");
                        tvHint1.setText("本周可兑换时长" + weektime + "分钟");
                        tvHint3.setText("本周已兑换" + weekscore + "科举币");
                        // Ten coins is the weekly cap; once it is reached the button stays
                        // disabled whatever time remains.
                        if (weekscore >= 10) {
                            tvChange.setEnabled(false);
                            tvHint2.setText("本周兑换已达上限");
                            tvHint2.setTextColor(ContextCompat.getColor(ActExchange.this, R.color.main_color_red));
                        } else {
                            if (weektime >= 30) {
                                tvChange.setEnabled(true);
                                // Time-based count capped by what is left of the weekly 10, e.g.
                                // weektime 400 and weekscore 4 give 13 coins, capped to 6.
                                long coins = weektime / 30;
                                tvHint2.setText("可兑换" + (coins > 10 - weekscore ? 10 - weekscore : coins) + "科举币");
                                tvHint2.setTextColor(ContextCompat.getColor(ActExchange.this, R.color.main_color_red));
                            } else {
                                // Under 30 minutes no whole coin can be bought.
                                tvChange.setEnabled(false);
                                tvHint2.setText("暂不足兑换");
                                tvHint2.setTextColor(ContextCompat.getColor(ActExchange.this, R.color.text_color_black));
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.tv_change)
    public void exchange() {
        // Same capped amount as the hint; request enables the button only when weekscore is below
        // 10 and weektime is at least 30, so this is at least 1 then.
        long coins = weektime / 30;
        if (coins > 10 - weekscore) {
            coins = 10 - weekscore;
        }
        String token = (String) SharedPreferencesUtil.get("token", "");
        // Copy the callback can capture; spend is sent in minutes, coins times 30.
        long finalCoins = coins;
        new RequestUtils(this, null)
                .tag(TAG)
                .parms(new ParmsBean("token", token))
                .parms(new ParmsBean("spend", finalCoins * 30))
                .parms(new ParmsBean("score", finalCoins))
                .url("https://203.0.113.1/?service=Order.TimeToScore")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Labels are derived from the stored totals plus this exchange, e.g.
                        // weektime 95 and 3 coins leave 5 minutes; the disabled button is reused
                        // to show the new balance.
                        isExchange = true;
                        tvHint1.setText("本周可兑换时长" + (weektime - finalCoins * 30) + "分钟");
                        tvHint2.setText("成功兑换" + finalCoins + "科举币");
                        tvHint2.setTextColor(ContextCompat.getColor(ActExchange.this, R.color.main_color_red));
                        tvChange.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                        tvChange.setEnabled(false);
                        tvChange.setTextColor(ContextCompat.getColor(ActExchange.this, R.color.text_color_black));
                        tvHint3.setText("本周已兑换" + (weekscore + finalCoins) + "科举币");
                        tvChange.setText("账户余额：" + (totalscore + finalCoins));
                    }
                });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.act_exchange;
    }
}
