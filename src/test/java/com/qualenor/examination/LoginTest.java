/*
 * Tests the login flow through LoginDialog against the in-process backend. The first test checks
 * that a good login stores the user id, token and profile. The second checks that an empty
 * password is refused before any request is sent. It also checks that a wrong password leaves the
 * user logged out and the dialog open.
 */
package com.qualenor.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.qualenor.examination.common.LoginDialog;
import com.qualenor.examination.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sing.util.SharedPreferencesUtil;

/** The session: LoginDialog against the backend stand-in (the start itself is HomeTest's first test). */
public class LoginTest extends AppTest {

    @Test
    public void loginStoresTheSession() {
        MainActivity activity = start(MainActivity.class, null);
        login(activity);
        assertEquals("1", MyApplication.getInstance().getUserId_2());
        // The stored token must be the one the backend holds for user 1.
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
        // No idling is needed here: the empty field is refused at once, before any request.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_password)).setText("654321");
        dialog.findViewById(R.id.tv_login).performClick();
        // The wrong password does need the reply, so the test waits for the backend's error toast.
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getInstance().isLogin(null));
        assertTrue(dialog.isShowing());
    }
}
