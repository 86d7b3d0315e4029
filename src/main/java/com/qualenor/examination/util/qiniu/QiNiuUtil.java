/*
 * Uploads a local image file and reports where it was stored. getUploadToken first posts the
 * user's session token to the upload-token service. Its answer carries an upload address and an
 * upload token. upload then sends the raw file bytes there on a background thread. It parses the
 * JSON reply and hands its url and key to the Listener on the UI thread, while any failure there
 * only shows a toast. The Activity serves both as the request context and as the way back to the
 * UI thread.
 */
package com.qualenor.examination.util.qiniu;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.MyApplication;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import sing.util.ToastUtil;

/**
 * 头像上传：先取上传凭证（User.GetUploadToken），再把文件 POST 到上传地址，完成后回调图片地址
 */
public class QiNiuUtil {

    private static final String TAG = "QiNiuUtil";
    private static final String HOST = "https://203.0.113.10";

    private final Activity activity;
    private final Listener listener;

    public QiNiuUtil(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 上传本地图片；路径为空时不上传，直接回调当前头像
     */
    public void getUploadToken(final String localFilePath, String currentAvatar) {
        // An empty or null path skips both requests, so callers can always go through this method;
        // the key comes back empty.
        if (TextUtils.isEmpty(localFilePath)) {
            listener.onUpload(currentAvatar, "");
            return;
        }
        // A null context means no loading dialog is shown, and a null refresh layout means nothing
        // is finished afterwards.
        new RequestUtils(activity, null).tag(TAG)
                .parms(new ParmsBean("token", MyApplication.getInstance().getToken()))
                .url(HOST + "/?service=User.GetUploadToken")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String upurl = result.getString("upurl");
                        // A relative upurl is joined to HOST, and serverUrl may then swap the
                        // scheme and host when exam.server is set. An absolute upurl keeps its own
                        // host unless serverUrl swaps it.
                        String url = RequestUtils.serverUrl(upurl.startsWith("http") ? upurl : HOST + upurl);
                        upload(url, result.getString("uptoken"), localFilePath);
                    }
                });
    }

    /**
     * 在子线程上传文件，应答 {"key":..., "url":...}
     */
    private void upload(final String url, final String upToken, final String filePath) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Token", upToken);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                // The body is written and its streams closed before the reply is read; reading
                // first would send an empty POST.
                try (InputStream in = new FileInputStream(new File(filePath));
                     OutputStream out = connection.getOutputStream()) {
                    copy(in, out);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // getInputStream throws for an error status such as 404 or 500, which ends in the
                // failure toast rather than in parsing an error page.
                try (InputStream in = connection.getInputStream()) {
                    copy(in, body);
                }
                connection.disconnect();
                final JSONObject json = JSON.parseObject(new String(body.toByteArray(), Charset.forName("UTF-8")));
                activity.runOnUiThread(() -> listener.onUpload(json.getString("url"), json.getString("key")));
            } catch (Exception e) {
                activity.runOnUiThread(() -> ToastUtil.showShort("上传失败"));
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // read may return fewer bytes than the buffer holds, so only n bytes are written on each
        // pass; -1 marks the end of the stream.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public interface Listener {
        /**
         * Called on the UI thread with the stored image address and its key, or with the current
         * avatar and "" when there was nothing to upload.
         */
        void onUpload(String avatar, String key);
    }
}
