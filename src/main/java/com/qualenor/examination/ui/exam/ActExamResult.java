/*
 * Post-submission page that reuses the order layout to offer buying access to the grades. Buying
 * forwards this page's own extras, plus type 1, to ActConfirmOrder under request code 1000. When
 * that returns RESULT_OK, it opens ActExamGrades with the name and examid remapped to a and b,
 * then closes itself.
 */
package com.qualenor.examination.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.base.ContextHandler;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;

/**
 * 考试结果（a 价格，b 科举币余额，c examid，d 名称）：已交卷，购买后查看成绩
 */
public class ActExamResult extends BaseActivity {
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_price) TextView tvPrice;
    @BindView(R.id.tv_balance) TextView tvBalance;
    @BindView(R.id.tv_pay) TextView tvPay;

    @Override
    protected int getViewLayout() {
        return R.layout.act_confirm_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("考试结果");
        Bundle bundle = getIntent().getExtras();
        tvName.setText(bundle.getString("intent_value_d") + "：试卷已提交");
        tvPrice.setText("查看成绩需" + bundle.getDouble("intent_value_a") + "科举币");
        tvBalance.setText("科举币余额：" + bundle.getLong("intent_value_b"));
        tvPay.setText("购买");
    }

    @OnClick(R.id.tv_pay)
    public void buy() {
        // Copies the extras so that adding intent_value_f does not alter this activity's intent.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putInt("intent_value_f", 1);
        ContextHandler.toActivity(ActConfirmOrder.class, 1000, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_value_a", getIntent().getStringExtra("intent_value_d"));
            // The examid moves from key c here to key b, which is where ActExamGrades reads it.
            bundle.putInt("intent_value_b", getIntent().getIntExtra("intent_value_c", 0));
            // 此时栈顶可能仍是正在关闭的 ActConfirmOrder，故由本页直接跳转
            startActivity(new Intent(this, ActExamGrades.class).putExtras(bundle));
            // Finishing removes this page, so pressing back from the grades does not land on the
            // buy offer again.
            finish();
        }
    }
}
