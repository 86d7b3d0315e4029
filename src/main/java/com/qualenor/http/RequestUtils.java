/*
 * Builds and sends a form POST through the app's Volley queue. tag, parms and url are set first by
 * chaining, then setCallBack sends the request. A reply whose ret is 200 passes its data object,
 * or an empty one, to onSuccess. Any other reply, or a network failure, shows a toast and calls
 * onError. Either way, an optional loading dialog is closed and an optional refresh layout is
 * finished. serverUrl rewrites the host of every address, which lets the base address be
 * redirected by the exam.server system property.
 */
package com.qualenor.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.qualenor.examination.MyApplication;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.common.LoadingDialog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sing.MaterialRefreshLayout;
import sing.util.ToastUtil;

/**
 * 网络请求：以表单 POST 发送参数，应答 {"ret":200,"data":{...},"msg":""} 的 data 交给回调
 */
public class RequestUtils {

    private final Context context;
    private final MaterialRefreshLayout refreshLayout;
    /**
     * Parameters are kept in the order they were added, and that order is the order they are sent
     * in.
     */
    private final List<ParmsBean> parms = new ArrayList<>();
    private String tag;
    private String url;

    /**
     * @param context       不为 null 时请求期间显示加载框
     * @param refreshLayout 不为 null 时请求结束后结束刷新
     */
    public RequestUtils(Context context, MaterialRefreshLayout refreshLayout) {
        this.context = context;
        this.refreshLayout = refreshLayout;
    }

    public RequestUtils tag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestUtils parms(ParmsBean bean) {
        parms.add(bean);
        return this;
    }

    public RequestUtils url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 系统属性 exam.server 设置时，用它替换地址的协议和主机，路径和参数不变
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("exam.server");
        int start = url.indexOf("://");
        if (TextUtils.isEmpty(server) || start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        // One trailing slash is dropped so the kept path does not start with "//".
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }

    /**
     * 发送请求（flag 不起作用）
     */
    public void setCallBack(boolean flag, final RequestCallBack callBack) {
        // The dialog is only built for an Activity that is not finishing; a Context that is not an
        // Activity, or null, gets none.
        final LoadingDialog dialog = context instanceof Activity && !((Activity) context).isFinishing()
                ? new LoadingDialog(context) : null;
        if (dialog != null) {
            dialog.show();
        }
        StringRequest request = new StringRequest(Request.Method.POST, serverUrl(url), response -> {
            // Runs before the reply is parsed, so the dialog and refresh end even when a callback
            // throws.
            end(dialog);
            // OrderedField keeps each JSON object's keys in the order the reply lists them.
            JSONObject json = JSON.parseObject(response, Feature.OrderedField);
            if (json.getIntValue("ret") == 200) {
                JSONObject data = json.getJSONObject("data");
                // A missing data field becomes an empty object, so onSuccess never gets null.
                callBack.onSuccess(data == null ? new JSONObject() : data);
            } else {
                String msg = json.getString("msg");
                ToastUtil.showShort(msg);
                callBack.onError(new VolleyError(msg));
            }
        }, error -> {
            end(dialog);
            ToastUtil.showShort("网络错误");
            callBack.onError(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                // A JSONArray's toString is its JSON text; a null value goes as an empty one.
                Map<String, String> map = new LinkedHashMap<>();
                // A repeated name keeps its first place in the map but takes the last value.
                for (ParmsBean bean : parms) {
                    map.put(bean.name, bean.value == null ? "" : String.valueOf(bean.value));
                }
                return map;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // JSON text is UTF-8 unless the server names another charset.
                String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                return Response.success(new String(response.data, Charset.forName(charset)),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Lets all requests sharing this tag be cancelled together through the queue.
        request.setTag(tag);
        // A POST is sent once and never answered from the cache.
        request.setShouldCache(false);
        // A 10 s timeout with zero retries is what keeps the POST to a single send; the backoff
        // multiplier has no effect here.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    private void end(LoadingDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
