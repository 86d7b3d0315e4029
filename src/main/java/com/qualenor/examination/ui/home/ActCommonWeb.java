/*
 * Shows a web page with JavaScript on, taking the title from extra a and the address from extra b.
 */
package com.qualenor.examination.ui.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;

import sing.butterknife.BindView;

/**
 * 网页：标题 intent_value_a，地址 intent_value_b
 */
public class ActCommonWeb extends BaseActivity {

    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected int getViewLayout() {
        return R.layout.act_common_web;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle(getIntent().getStringExtra("intent_value_a"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("intent_value_b"));
    }
}
