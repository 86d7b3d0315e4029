/*
 * Subclasses must implement onSuccess; onError is optional and does nothing by default.
 */
package com.qualenor.http;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

/**
 * 请求回调：onSuccess 收到应答的 data
 */
public abstract class RequestCallBack {

    public abstract void onSuccess(JSONObject result);

    public void onError(VolleyError error) {
    }
}
