/*
 * Title-less dialog that reads an account and a password, checks that both are non-empty, and then
 * posts them to the login service through RequestUtils. On success it parses userinfo into a
 * UserBean, stores the token, uid and profile through MyApplication.setSession and then closes.
 * Otherwise the dialog stays open.
 */
package com.qualenor.examination.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.MyApplication;
import com.qualenor.examination.R;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.bean.UserBean;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import sing.util.ToastUtil;

/**
 * Login dialog: account and password, then User.Login; on success the session is stored.
 */
public class LoginDialog extends Dialog {

    private Context context;
    private EditText etAccount;
    private EditText etPassword;

    public LoginDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(v -> login());
    }

    private void login() {
        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();
        // The account is checked first, so when both fields are empty only the account toast
        // shows.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort("请输入密码");
            return;
        }
        new RequestUtils(context, null)
                .tag("LoginDialog")
                .parms(new ParmsBean("account", account))
                .parms(new ParmsBean("password", password))
                .url("https://203.0.113.10/?service=User.Login")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // userinfo is read out as a JSON string and then parsed separately into
                        // the bean.
                        UserBean bean = JSON.parseObject(data.getString("userinfo"), UserBean.class);
                        // The token is what isLogin checks, so the user counts as logged in from
                        // here on.
                        MyApplication.getInstance().setSession(data.getString("token"), data.getString("uid"), bean);
                        dismiss();
                    }
                });
    }
}
