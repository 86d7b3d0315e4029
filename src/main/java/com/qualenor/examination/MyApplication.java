/*
 * Keeps the process-wide application instance and the login session, and creates a single Volley
 * request queue on first use. The session lives in SharedPreferences under "token", "uid" and
 * "user_info", where the profile is stored as JSON. onCreate must run before getInstance or any
 * preference access is used, because it sets the instance and initialises the preference and toast
 * helpers.
 */
package com.qualenor.examination;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.qualenor.examination.bean.UserBean;

import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

/**
 * 应用入口：保存登录信息（token、用户 id、用户资料）和请求队列
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so it is null until the system has created the application.
     */
    private static MyApplication instance;
    private RequestQueue requestQueue;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesUtil.init(this);
        ToastUtil.init(this);
    }

    /**
     * 是否已登录：保存了 token 即为登录
     */
    public boolean isLogin(Object o) {
        // Only the token decides this; uid and the stored profile are not checked.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return (String) SharedPreferencesUtil.get("token", "");
    }

    /**
     * 用户 id
     */
    public String getUserId_2() {
        return (String) SharedPreferencesUtil.get("uid", "");
    }

    /**
     * 用户资料，未保存时为 null
     */
    public UserBean getUserBean() {
        String json = (String) SharedPreferencesUtil.get("user_info", "");
        // An empty or missing entry yields null rather than an empty bean.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, UserBean.class);
    }

    public void setUserBean(UserBean bean) {
        SharedPreferencesUtil.put("user_info", JSON.toJSONString(bean));
    }

    /**
     * 登录成功后保存 token、用户 id 和用户资料
     */
    public void setSession(String token, String uid, UserBean bean) {
        SharedPreferencesUtil.put("token", token);
        SharedPreferencesUtil.put("uid", uid);
        setUserBean(bean);
    }

    /**
     * Volley 请求队列，首次使用时创建
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
