package com.qualenor.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.qualenor.examination.common.LoginDialog;
import com.qualenor.examination.ui.MainActivity;
import com.qualenor.examination.widget.FlowLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sing.util.SharedPreferencesUtil;

public class AppStartTest extends AppTest {

    @Test
    public void startsOnHomeFilledByTheBackend() {
        MainActivity activity = start(MainActivity.class, null);
        RecyclerView recommend = activity.findViewById(R.id.recycler_view2);
        idleUntil(() -> recommend.getAdapter().getItemCount() > 0);

        JSONArray banner = server.db.getJSONArray("banner");
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < banner.size(); i++) {
            urls.add(server.url() + banner.getJSONObject(i).getString("bimg"));
        }
        assertEquals(urls, ((Banner) activity.findViewById(R.id.banner)).getImageUrls());
        FlowLayout hot = activity.findViewById(R.id.id_flowlayout);
        assertEquals(server.db.getJSONArray("hot").size(), hot.getChildCount());
        assertEquals(server.db.getJSONArray("hot").getJSONObject(0).getString("name"),
                ((TextView) hot.getChildAt(0)).getText().toString());
        assertEquals(server.db.getJSONArray("push").size(), recommend.getAdapter().getItemCount());
    }

    @Test
    public void loginStoresTheSession() {
        MainActivity activity = start(MainActivity.class, null);
        login(activity);
        assertEquals("1", MyApplication.getInstance().getUserId_2());
        assertEquals(server.userById("1").getString("token"), SharedPreferencesUtil.get("token", ""));
        assertEquals("张三", MyApplication.getInstance().getUserBean().nickname);
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() {
        MainActivity activity = start(MainActivity.class, null);
        LoginDialog dialog = new LoginDialog(activity);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_account)).setText("13800000000");
        dialog.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_password)).setText("654321");
        dialog.findViewById(R.id.tv_login).performClick();
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getInstance().isLogin(null));
        assertTrue(dialog.isShowing());
    }
}
