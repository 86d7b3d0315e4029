/*
 * Robolectric tests that start MainActivity, take the FragHome view, and tap its entries. Each
 * test checks which screen a tap starts, using nextStarted, or checks that the login dialog
 * appears instead. The fields main and home are set only by startHome, so every test calls it
 * before any helper that reads home. Tests seed or read server.db and call login(main) from
 * AppTest to switch between logged-out and logged-in behaviour. Some tests call startHome again so
 * the tab is rebuilt in the new state.
 */
package com.qualenor.examination.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.AppTest;
import com.qualenor.examination.R;
import com.qualenor.examination.bean.ExercisesDateBean;
import com.qualenor.examination.common.LoginDialog;
import com.qualenor.examination.ui.MainActivity;
import com.qualenor.examination.ui.home.FragHome;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The home tab's jobs, started from MainActivity against the backend stand-in. */
public class HomeTest extends AppTest {
    /**
     * Expected twice in loggedInEntriesOpenTheirScreens: as the intent_value_b extra for the
     * graduate-exam web page, and as the URL that page's WebView last loaded.
     */
    private static final String ASK = "http://www.askpage.example/keju/ask.html";
    private MainActivity main;
    private View home;

    /** Starts MainActivity and waits for Home.Home to fill the home tab. */
    private void startHome() {
        main = start(MainActivity.class, null);
        // If several fragments are FragHome, the last one wins. If there is none, home keeps
        // whatever it held before.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragHome) home = f.getView();
        }
        // Waits for the recommendation list's adapter rather than for a fixed delay, because the
        // home data arrives asynchronously.
        idleUntil(() -> list(R.id.recycler_view2).getAdapter() != null);
        // Runs the main looper 100 ms further so delayed posts queued after the adapter is set
        // also run before the test reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecyclerView list(int id) {
        return home.findViewById(id);
    }

    private void tap(View v) {
        v.performClick();
        // Idling after the click lets posted work run, such as a started activity or a shown
        // dialog, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(home.findViewById(id));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next started screen, checked to be the one named. */
    private Intent opened(String simpleName) {
        Intent intent = nextStarted();
        // Drops everything up to the last dot, so ".ui.home.ActHealth" becomes "ActHealth". A null
        // intent fails here with a NullPointerException.
        assertEquals(simpleName, intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return intent;
    }

    private Dialog shown(int childId) {
        // Returns the first showing dialog containing childId, or null. et_account identifies the
        // login dialog and health_dialog_close the health dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(childId) != null) return d;
        }
        return null;
    }

    /** Checks the tap opened nothing but the login dialog, then logs in through that dialog. */
    private void refusedThenLogin() {
        assertNull(nextStarted());
        Dialog d = shown(R.id.et_account);
        assertTrue(d instanceof LoginDialog);
        ((EditText) d.findViewById(R.id.et_account)).setText("13800000000");
        ((EditText) d.findViewById(R.id.et_password)).setText("123456");
        d.findViewById(R.id.tv_login).performClick();
        // Waits for the dialog to close instead of for a fixed time, so later taps run logged in.
        idleUntil(() -> !d.isShowing());
    }

    @Test
    public void homeDataFillsBannerTopicsBadgeAndRecommendations() {
        // The 20 added topics come on top of the seeded ones; the count of 25 below implies 5 were
        // seeded.
        for (int i = 0; i < 20; i++) {
            server.db.getJSONArray("hot").add(new JSONObject().fluentPut("name", "热点话题" + i));
        }
        startHome();
        Banner banner = home.findViewById(R.id.banner);
        assertEquals(server.url() + "/img/banner1.png", banner.getImageUrls().get(0));
        assertEquals(3, banner.getImageUrls().size());
        ViewGroup flow = home.findViewById(R.id.id_flowlayout);
        assertEquals(25, flow.getChildCount());
        assertEquals("自考报名时间", ((TextView) flow.getChildAt(0)).getText().toString());
        // Collects the distinct tops of laid-out chips. Two distinct tops means the chips fill
        // exactly two lines, and chip 24 having zero height shows it was not laid out.
        Set<Integer> lines = new HashSet<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (flow.getChildAt(i).getHeight() > 0) lines.add(flow.getChildAt(i).getTop());
        }
        assertEquals(2, lines.size());
        assertEquals(0, flow.getChildAt(24).getHeight());
        // The badge is hidden while logged out. After login and a fresh startHome it shows "3".
        assertEquals(View.GONE, home.findViewById(R.id.tv_circle).getVisibility());
        RecyclerView push = list(R.id.recycler_view2);
        assertEquals(3, push.getAdapter().getItemCount());
        assertEquals("2023年4月 大学语文 真题", text(push.getChildAt(1), R.id.tv_title));

        login(main);
        startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_circle).getVisibility());
        assertEquals("3", text(home, R.id.tv_circle));
    }

    @Test
    public void gridOpensItsScreensAndAsksLoginForThreeOfThem() {
        startHome();
        RecyclerView grid = list(R.id.recycler_view);
        String[] titles = {"AI出题", "视频专区", "学历查询", "历年真题", "热门资讯"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], text(grid.getChildAt(i), R.id.tv));
        }
        tap(grid.getChildAt(2));
        opened("ActSearchEdu");
        tap(grid.getChildAt(4));
        opened("ActTitleNews");
        // Indexed by grid position. Index 2 is null because position 2 opens without login and is
        // not tapped in the loops.
        String[] guarded = {"ActAiTitle", "ActVideoLivingList", null, "ActExercisesList"};
        for (int i : new int[]{0, 1, 3}) {
            tap(grid.getChildAt(i));
            assertNull(nextStarted());
            assertTrue(shown(R.id.et_account) instanceof LoginDialog);
            // Dismissed so the next tap's dialog is the only showing one that shown() can find.
            shown(R.id.et_account).dismiss();
        }
        login(main);
        for (int i : new int[]{0, 1, 3}) {
            tap(grid.getChildAt(i));
            opened(guarded[i]);
        }
    }

    @Test
    public void bannerTapsOpenLicenceAndHealthBehindLogin() {
        startHome();
        Banner banner = home.findViewById(R.id.banner);
        // Child 0 opens the licence screen on the first page. After 3000 ms the banner has moved
        // to item 1, and the same child then leads to the health screen, which needs login.
        tap(banner.getChildAt(0));
        opened("ActTecherLicence");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, banner.getCurrentItem());
        tap(banner.getChildAt(0));
        refusedThenLogin();
        tap(banner.getChildAt(0));
        opened("ActHealth");
    }

    @Test
    public void uploadIconIsRefusedLoggedOutThenOpensUploadAfterLogin() {
        startHome();
        tap(R.id.iv_right);
        refusedThenLogin();
        tap(R.id.iv_right);
        opened("ActUploadTest");
    }

    @Test
    public void healthDialogShowsClosesAndOpensHealthBehindLogin() {
        startHome();
        // The health dialog is already showing right after startHome, without any tap.
        Dialog health = shown(R.id.health_dialog_close);
        assertNotNull(health);
        tap(health.findViewById(R.id.health_dialog_bg));
        // Tapping the background while logged out brings up login, and the health dialog stays
        // open behind it.
        refusedThenLogin();
        assertTrue(health.isShowing());
        tap(health.findViewById(R.id.health_dialog_bao));
        opened("ActHealth");
        assertFalse(health.isShowing());

        startHome();
        health = shown(R.id.health_dialog_close);
        // The close button only dismisses; nothing is started.
        tap(health.findViewById(R.id.health_dialog_close));
        assertFalse(health.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void selfAndGraduateExamShowLibraryTabAndSwitchItsPage() {
        startHome();
        ViewPager pager = main.findViewById(R.id.view_pager);
        tap(R.id.tv_graduate_exam1);
        assertEquals(1, pager.getCurrentItem());
        // library_page is static, so its value outlives this activity and carries into later tests
        // unless reset.
        assertEquals(1, MainActivity.library_page);
        // Returns to the home tab so the self-exam entry is on screen again.
        tap(main.findViewById(R.id.tab_home));
        tap(R.id.tv_self_exam1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, MainActivity.library_page);
    }

    @Test
    public void loggedInEntriesOpenTheirScreens() {
        startHome();
        login(main);
        tap(R.id.tv_jian_exam1);
        opened("ActHealth");
        tap(R.id.tv_self_exam);
        // intent_value_a selects the content kind: 1 for the self-exam entry, 3 for the
        // certificate entry.
        assertEquals(1, opened("ActHotContent").getIntExtra("intent_value_a", 0));
        tap(R.id.tv_certificate);
        assertEquals(3, opened("ActHotContent").getIntExtra("intent_value_a", 0));
        tap(R.id.tv_graduate_exam);
        Intent web = opened("ActCommonWeb");
        assertEquals("考研", web.getStringExtra("intent_value_a"));
        assertEquals(ASK, web.getStringExtra("intent_value_b"));
        // Flow chip 1 is the score-query topic; its web page is followed to check the title and
        // the loaded URL.
        tap(((ViewGroup) home.findViewById(R.id.id_flowlayout)).getChildAt(1));
        View page = follow(opened("ActCommonWeb")).getWindow().getDecorView();
        assertEquals("成绩查询", text(page, R.id.tv_title));
        assertEquals(ASK, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        tap(R.id.tv_hot_more);
        page = follow(opened("ActHotMarjors")).getWindow().getDecorView();
        assertEquals("热门专业", text(page, R.id.tv_title));
        // Hot majors has no data, so the empty view and its hint are shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
        assertEquals("暂无数据", text(page, R.id.tv_hint));
    }

    @Test
    public void recommendationPagesItsPaperOrShowsNoData() {
        startHome();
        RecyclerView push = list(R.id.recycler_view2);
        tap(push.getChildAt(0).findViewById(R.id.tv_look));
        Intent intent = opened("ActCertExerciseExample");
        // The paper is passed as a serialized ExercisesDateBean under intent_value_a.
        ExercisesDateBean bean = (ExercisesDateBean) intent.getSerializableExtra("intent_value_a");
        assertEquals(1, bean.cs_id);
        assertEquals("2023", bean.tyear);
        assertEquals("10", bean.tmonth);
        View exercise = follow(intent).getWindow().getDecorView();
        ViewPager pager = exercise.findViewById(R.id.view_pager);
        // The exercise pages load asynchronously; the paper has 3 questions.
        idleUntil(() -> pager.getAdapter().getCount() == 3);
        assertEquals("马克思主义基本原理概论", text(exercise.findViewById(R.id.toolbar), R.id.tv_title));
        assertTrue(text(pager, R.id.tv_title).startsWith("1.马克思主义哲学的直接理论来源是"));
        tap(exercise.findViewById(R.id.tv_left_topic));
        // Previous on page 0 only toasts. Two nexts reach page 2, and a third next at the last
        // page toasts instead of moving.
        assertEquals("没有上一题", ShadowToast.getTextOfLatestToast());
        tap(exercise.findViewById(R.id.tv_right_topic));
        tap(exercise.findViewById(R.id.tv_right_topic));
        assertEquals(2, pager.getCurrentItem());
        tap(exercise.findViewById(R.id.tv_right_topic));
        assertEquals("没有下一题", ShadowToast.getTextOfLatestToast());

        tap(push.getChildAt(2).findViewById(R.id.tv_look));
        View empty = follow(opened("ActCertExerciseExample")).getWindow().getDecorView();
        // No condition marks the end of an empty load, so the test runs a fixed 1000 ms.
        idleFor(1000);
        assertEquals("英语（二）", text(empty.findViewById(R.id.toolbar), R.id.tv_title));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
