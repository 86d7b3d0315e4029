/*
 * Robolectric tests for the 我的 tab and the screens it reaches: login gating and where the grid's
 * items lead, the study-minutes to coin exchange, the 考研 drawer, the info and major-change forms
 * with their chooser chains, and the head photo flow. The tests click through real activities,
 * wait with idleUntil where the app loads data in the background, then check either shown text or
 * the fields the test server holds for user "1". The helpers texts and user join several values
 * with single spaces, so one assertEquals covers a whole screen state. meTab must run before tap
 * or opens on the tab, because tap searches the me view that meTab sets.
 */
package com.qualenor.examination.me;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.qualenor.examination.AppTest;
import com.qualenor.examination.MyApplication;
import com.qualenor.examination.bean.UserBean;
import com.qualenor.examination.R;
import com.qualenor.examination.common.Constant;
import com.qualenor.examination.ui.MainActivity;
import com.qualenor.examination.ui.exam.ActGraduateExam;
import com.qualenor.examination.ui.me.ActExchange;
import com.qualenor.examination.ui.me.info.ActChangeMajor;
import com.qualenor.examination.ui.me.info.ActPerfectInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

public class MeTest extends AppTest {
    /**
     * Root view of the third fragment, set by meTab; tap searches it, so it stays null until meTab
     * has run.
     */
    View me;

    /** Texts of the views ids under o (an Activity or a View). */
    static String texts(Object o, int... ids) {
        // Using the decor view lets an Activity be searched the same way as a View; any other
        // object must be a View or the cast fails.
        View v = o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
        String s = "";
        for (int id : ids) {
            s += " " + ((TextView) v.findViewById(id)).getText();
        }
        // Every text gets a leading space, which substring(1) drops, so at least one id is
        // required; an empty text still adds its space, as in "未登录 " when tv_time is blank.
        return s.substring(1);
    }

    /**
     * Same joining as texts, but over fields of the server's user "1" record, e.g. score,
     * weektime, weekscore giving "3 270 10".
     */
    String user(String... keys) {
        String s = "";
        for (String key : keys) {
            s += " " + server.userById("1").getString(key);
        }
        return s.substring(1);
    }

    void login() {
        // Logs in against the application context, for tests that have no activity open yet.
        login(RuntimeEnvironment.getApplication());
    }

    static String name(Intent intent) {
        // The greedy pattern removes everything up to the last dot, so a class ending in
        // .ui.me.ActHelp becomes ActHelp; a null intent fails here.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    MainActivity meTab() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_me).performClick();
        // The 我的 fragment is expected at index 2 of the manager's fragment list once its tab has
        // been clicked.
        me = main.getSupportFragmentManager().getFragments().get(2).getView();
        return main;
    }

    /** Taps the 我的 grid item title; returns what it started. */
    Intent tap(String title) {
        ViewGroup grid = me.findViewById(R.id.recycler_view);
        // Only rows currently attached to the RecyclerView are searched, and every row whose tv
        // equals title exactly is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i), R.id.tv).equals(title)) {
                grid.getChildAt(i).performClick();
            }
        }
        return nextStarted();
    }

    /**
     * Returns the screen title followed by the short name of the screen each id starts, in click
     * order; every click must start something or name fails.
     */
    String opens(Activity screen, int... ids) {
        String s = texts(screen, R.id.tv_title);
        for (int id : ids) {
            screen.findViewById(id).performClick();
            s += " " + name(nextStarted());
        }
        return s;
    }

    @Test
    public void meTabAsksLoginThenShowsUserAndOpensScreens() {
        MainActivity main = meTab();
        // Logged out, the name shows 未登录 and the time is empty, hence the trailing space.
        assertEquals("未登录 ", texts(me, R.id.tv_name, R.id.tv_time));
        // A gated item starts nothing; the login dialog appears instead, recognised by its account
        // field.
        assertNull(tap("我的账户"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_account));
        login(main);
        // Leaving the tab and coming back is how this test gets the logged-in header; the study
        // time arrives later, hence the wait.
        main.home();
        main.me();
        idleUntil(() -> texts(me, R.id.tv_time).length() > 0);
        assertEquals("张三 累计学习1小时30分钟", texts(me, R.id.tv_name, R.id.tv_time));
        String s = "";
        // Each of these six titles is expected to start one screen, recorded in this order.
        for (String title : "已购内容 我的消息 我的收藏 我的账户 关于科举 帮助中心".split(" ")) {
            s += name(tap(title)) + " ";
        }
        // The right icon and the head image are expected to open settings and the info form, the
        // last two names below.
        me.findViewById(R.id.iv_right).performClick();
        s += name(nextStarted());
        me.findViewById(R.id.iv_head).performClick();
        assertEquals("ActPurchased ActMessage ActCollected ActMyAccount ActAbout ActHelp ActSetting ActPerfectInfo",
                s + " " + name(nextStarted()));
        assertEquals("我的自考 ActSelfExamLibrary ActSelfExam ActYzfVideo",
                opens(follow(tap("我的自考")), R.id.ll_my_library, R.id.ll_my_examination, R.id.ll_my_keju));
        // This entry opens a list that, holding no records for this user, shows the 暂无数据 hint and
        // makes the no_data view visible.
        follow(tap("我的考研")).findViewById(R.id.ll_my_examination).performClick();
        Activity empty = follow(nextStarted());
        assertEquals("我的模拟考试 暂无数据", texts(empty, R.id.tv_title, R.id.tv_hint));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
        assertEquals("我的资格证 ActCertExamLibrary ActCertExam",
                opens(follow(tap("我的资格证")), R.id.ll_my_library, R.id.ll_my_examination));
    }

    /**
     * Writes this week's minutes and exchanged coins on the server before the screen starts, so
     * its first load sees them; the check joins hint2 with whether tv_change is enabled, e.g.
     * "暂不足兑换false".
     */
    Activity offer(int weektime, int weekscore, String offer) {
        server.userById("1").put("weektime", weektime);
        server.userById("1").put("weekscore", weekscore);
        Activity ex = start(ActExchange.class, null);
        idleUntil(() -> texts(ex, R.id.tv_hint2).length() > 0);
        assertEquals(offer, texts(ex, R.id.tv_hint2) + ex.findViewById(R.id.tv_change).isEnabled());
        return ex;
    }

    @Test
    public void exchangeMovesMinutesToCoinsWithinTheRules() {
        login();
        meTab();
        Activity account = follow(tap("我的账户"));
        // The account screen first shows a balance of 0 coins.
        idleUntil(() -> texts(account, R.id.tv_coin_num).equals("0"));
        account.findViewById(R.id.tv_exchange).performClick();
        Intent request = nextStarted();
        Activity ex = follow(request);
        // 75 minutes offer 2 coins at 30 minutes each, with 2 coins already exchanged this week;
        // exchanging leaves 75-60=15 minutes and 2+2=4 weekly coins.
        idleUntil(() -> texts(ex, R.id.tv_hint1, R.id.tv_hint2, R.id.tv_hint3).equals("本周可兑换时长75分钟 可兑换2科举币 本周已兑换2科举币"));
        ex.findViewById(R.id.tv_change).performClick();
        idleUntil(() -> texts(ex, R.id.tv_hint2).startsWith("成功"));
        assertEquals("本周可兑换时长15分钟 成功兑换2科举币 本周已兑换4科举币 账户余额：2",
                texts(ex, R.id.tv_hint1, R.id.tv_hint2, R.id.tv_hint3, R.id.tv_change));
        // Leaving must set RESULT_OK, and handing that result to the account screen is what makes
        // it show the new balance of 2.
        ex.onBackPressed();
        assertEquals(RESULT_OK, shadowOf(ex).getResultCode());
        shadowOf(account).receiveResult(request, RESULT_OK, null);
        idleUntil(() -> texts(account, R.id.tv_coin_num).equals("2"));
        // Boundaries: 30 minutes buys exactly one coin, 29 buys none, and 10 weekly coins block
        // exchange even with 600 minutes.
        offer(30, 0, "可兑换1科举币true");
        offer(29, 0, "暂不足兑换false");
        offer(600, 10, "本周兑换已达上限false");
        // With 9 of 10 weekly coins used, 300 minutes still offer only one coin, as the cap leaves
        // room for one.
        Activity last = offer(300, 9, "可兑换1科举币true");
        last.findViewById(R.id.tv_change).performClick();
        idleUntil(() -> texts(last, R.id.tv_hint2).equals("成功兑换1科举币"));
        // Score 2+1=3, minutes 300-30=270, weekly coins 9+1=10.
        assertEquals("3 270 10", user("score", "weektime", "weekscore"));
    }

    /** Idles ms, scrolls the drawer (no frames are drawn here); is it shown? */
    static boolean settle(DrawerLayout drawer, long ms) {
        // idleFor moves the clock; computeScroll then lets the drawer settle to the time reached,
        // and idle runs whatever that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.isDrawerVisible(GravityCompat.END);
    }

    @Test
    public void graduateExamDrawer() {
        Activity screen = start(ActGraduateExam.class, null);
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        ViewGroup list = screen.findViewById(R.id.recycler_view);
        ViewGroup subjects = screen.findViewById(R.id.recycler_view2);
        String s = texts(screen, R.id.tv_title);
        // Joins the first two rows of each of the three lists, title first: types, then 单证/双证,
        // then subjects.
        for (ViewGroup rows : new ViewGroup[]{list, screen.findViewById(R.id.recycler_view1), subjects}) {
            s += " " + texts(rows.getChildAt(0), R.id.tv) + " " + texts(rows.getChildAt(1), R.id.tv);
        }
        assertEquals("考研 专业型硕士研究生 学术型硕士研究生 单证 双证 英语 综合", s);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.END));
        // A row click opens the drawer after a delay: still hidden at 250 ms, visible by 1250 ms.
        list.getChildAt(0).performClick();
        assertFalse(settle(drawer, 250));
        assertTrue(settle(drawer, 1000));
        // Back closes the open drawer instead of finishing the screen.
        screen.onBackPressed();
        assertFalse(settle(drawer, 1000) || screen.isFinishing());
        list.getChildAt(1).performClick();
        assertTrue(settle(drawer, 1000));
        // Picking a subject starts the multiple-choice screen and closes the drawer, so the next
        // back finishes.
        subjects.getChildAt(1).performClick();
        assertEquals("ActGraduateExamMultiple", name(nextStarted()));
        assertFalse(settle(drawer, 1000));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    void pick(int item) {
        // Alert dialogs can appear after a background step, so this waits for one before clicking
        // its list item at index item.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Taps tap; the chooser lists count tags; picks name there, answers the opener. */
    void choose(View tap, String name, int count) throws Exception {
        tap.performClick();
        Intent request = nextStarted();
        // The started intent is turned back into its activity class and built with that same
        // intent, so the chooser gets the extras its opener set.
        var chooser = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup();
        ViewGroup tags = chooser.get().findViewById(R.id.flowlayout);
        // Tags fill in after a load; count then checks how many options the chooser offered.
        idleUntil(() -> tags.getChildCount() > 0);
        assertEquals(count, tags.getChildCount());
        for (int i = 0; i < count; i++) {
            if (((TextView) tags.getChildAt(i)).getText().equals(name)) {
                tags.getChildAt(i).performClick();
            }
        }
        var answer = shadowOf(chooser.get());
        // The chooser's result code and intent go back to the activity that owns tap, as
        // onActivityResult would receive them.
        shadowOf((Activity) tap.getContext()).receiveResult(request, answer.getResultCode(), answer.getResultIntent());
        // The chooser is taken through pause, stop and destroy before the test carries on with the
        // opener.
        chooser.pause().stop().destroy();
    }

    ActPerfectInfo openInfo() {
        // Constant keeps the first test's paths; Robolectric gives each test new storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(Constant.TAKE_PHOTO_PATH, "../../../..").normalize());
        login();
        ActPerfectInfo info = start(ActPerfectInfo.class, null);
        // tv_major is the last form field to fill, so waiting on it means the loaded user is
        // shown.
        idleUntil(() -> texts(info, R.id.tv_major).length() > 0);
        return info;
    }

    /**
     * The dependent selectors in chain order: education, then province, school and major; texts
     * joins them in this order.
     */
    private static final int[] CHAIN = {R.id.tv_education, R.id.tv_province, R.id.tv_exam_school, R.id.tv_major};

    @Test
    public void infoFillsAndSavesTheEducation() throws Exception {
        ActPerfectInfo info = openInfo();
        // rb_nan checked prints true; the four chain fields follow.
        assertEquals("张三 24 true 本科 广东 中山大学 汉语言文学", texts(info, R.id.et_name, R.id.et_age) + " "
                + ((RadioButton) info.findViewById(R.id.rb_nan)).isChecked() + " " + texts(info, CHAIN));
        ViewGroup certs = info.findViewById(R.id.certificate_parent);
        assertEquals("教师资格证 北京 小学", texts(certs.getChildAt(0), R.id.tv_name, R.id.tv_province, R.id.tv_level));
        info.findViewById(R.id.tv_graduate_exam).performClick();
        // The 考研 tab shows its section and hides the 自考 one.
        assertTrue(info.findViewById(R.id.ll_graduate_exam).isShown() && !info.findViewById(R.id.ll_self_exam).isShown());
        info.findViewById(R.id.ll_education).performClick();
        // Item 2 of the education list is 专升本, as the saved record below shows.
        pick(2);
        // A certificate's province may be any, not only those shown for 自考.
        choose(certs.getChildAt(0).findViewById(R.id.ll_province), "西藏", 5);
        // Saving posts the form and finishes with RESULT_OK once the server answers.
        info.findViewById(R.id.tv_right).performClick();
        idleUntil(() -> info.isFinishing() && shadowOf(info).getResultCode() == RESULT_OK);
        assertEquals("专升本 广东 中山大学 汉语言文学", user("ename", "pname", "schoolname", "mname"));
        assertEquals("专升本 广东 中山大学 汉语言文学", cached());
        assertTrue(user("cert1").contains("西藏"));
    }

    @Test
    public void headIsCroppedUploadedAndStored() throws Exception {
        server.userById("1").remove("gender"); // never given
        ActPerfectInfo info = openInfo();
        info.findViewById(R.id.iv_head).performClick();
        // Item 1 is the camera, which first asks for the CAMERA permission.
        pick(1);
        String[] camera = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.CAMERA", camera[0]);
        shadowOf(info.getApplication()).grantPermissions(camera);
        // Request code 100 with grant result 0, PERMISSION_GRANTED, is what the activity would get
        // after the system grants it.
        info.onRequestPermissionsResult(100, camera, new int[]{0});
        Intent shot = nextStarted();
        Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " content://com.qualenor.examination.fileprovider/files/take_photo.jpg",
                shot.getAction() + " " + photo);
        shadowOf(info).receiveResult(shot, RESULT_OK, null);
        // After the shot, the photo URI itself is handed on as the data of the next started
        // intent.
        assertEquals(photo, nextStarted().getData());
        info.findViewById(R.id.iv_head).performClick();
        // Item 0 is the album, which starts an ACTION_PICK.
        pick(0);
        Intent album = nextStarted();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(info).receiveResult(album, RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP content://media/7 file://" + Constant.CUT_PHOTO_PATH,
                crop.getAction() + " " + crop.getData() + " " + crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A real PNG is written at the crop output path before the result arrives, so the screen
        // has an image to load.
        Files.write(Paths.get(Constant.CUT_PHOTO_PATH), getClass().getClassLoader().getResourceAsStream("img/head.png").readAllBytes());
        shadowOf(info).receiveResult(crop, RESULT_OK, null);
        Drawable first = shown(info.findViewById(R.id.iv_head));
        // a second crop, at the same path and over Luban's 100 KB, is drawn anew
        BufferedImage noise = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Seeded random pixels compress poorly, so a 300x300 PNG of them exceeds 100 KB; seed 1
        // gives the same bytes every run.
        Random random = new Random(1);
        for (int i = 0; i < 300 * 300; i++) {
            noise.setRGB(i % 300, i / 300, random.nextInt());
        }
        ImageIO.write(noise, "png", new File(Constant.CUT_PHOTO_PATH));
        byte[] image = Files.readAllBytes(Paths.get(Constant.CUT_PHOTO_PATH));
        assertTrue(image.length > 100 * 1024);
        // The same crop intent is handed back again, with new content at the same path.
        shadowOf(info).receiveResult(crop, RESULT_OK, null);
        // A different bitmap object shows the view loaded the new file rather than reusing the
        // first image.
        assertNotSame(((BitmapDrawable) first).getBitmap(), ((BitmapDrawable) shown(info.findViewById(R.id.iv_head))).getBitmap());
        info.findViewById(R.id.tv_right).performClick();
        idleUntil(info::isFinishing);
        String avatar = MyApplication.getInstance().getUserBean().avatar;
        // The saved avatar is served from the test server's /img/ path and matches both the cached
        // user and the server record.
        assertTrue(avatar.startsWith(server.url() + "/img/") && avatar.equals(user("avatar")));
        byte[] uploaded = new URL(avatar).openStream().readAllBytes();
        // Smaller than the PNG that was picked, so it was recompressed before upload.
        assertTrue(uploaded.length < image.length && uploaded[0] == (byte) 0xFF && uploaded[1] == (byte) 0xD8); // a JPEG
    }

    /** What the ImageView shows once its Glide request is done. */
    Drawable shown(ImageView view) {
        // Glide keeps its Request in the view's tag; the cast fails if no load was started on this
        // view.
        idleUntil(() -> ((Request) view.getTag()).isComplete());
        return view.getDrawable();
    }

    /**
     * Clicks id, expects exactly toast, and expects that no screen was started.
     */
    void refused(Activity screen, int id, String toast) {
        screen.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void changeMajorChain() throws Exception {
        // An empty education leaves the chain's first field blank while the other three still show
        // the saved values, hence the leading space below.
        server.userById("1").put("ename", "");
        login();
        ActChangeMajor screen = start(ActChangeMajor.class, null);
        idleUntil(() -> texts(screen, CHAIN).equals(" 广东 中山大学 汉语言文学"));
        refused(screen, R.id.tv_choose_province, "请先选择报考学历");
        screen.findViewById(R.id.tv_choose_education).performClick();
        pick(0);
        // Picking 专科 clears the three dependents, leaving three trailing spaces.
        assertEquals("专科   ", texts(screen, CHAIN));
        refused(screen, R.id.tv_choose_exam_school, "请先选择报考省份");
        // Each link refuses until the one before it is set; 广东 is picked from 3 provinces.
        choose(screen.findViewById(R.id.tv_choose_province), "广东", 3);
        refused(screen, R.id.tv_choose_major, "请先选择报考院校");
        // tv_ok checks the school before the major.
        refused(screen, R.id.tv_ok, "请选择报考院校");
        choose(screen.findViewById(R.id.tv_choose_exam_school), "中山大学", 1);
        refused(screen, R.id.tv_ok, "请选择报考专业");
        // 中山大学 also teaches 汉语言文学, but not for 专科.
        choose(screen.findViewById(R.id.tv_choose_major), "会计学", 1);
        screen.findViewById(R.id.tv_ok).performClick();
        idleUntil(() -> screen.isFinishing() && shadowOf(screen).getResultCode() == RESULT_OK);
        assertEquals("专科 广东 中山大学 会计学", user("ename", "pname", "schoolname", "mname"));
        assertEquals("专科 广东 中山大学 会计学", cached());
    }

    /** The kept user's education, province, school and major. */
    static String cached() {
        UserBean u = MyApplication.getInstance().getUserBean();
        // A null field joins as "null".
        return u.ename + " " + u.pname + " " + u.schoolname + " " + u.mname;
    }
}
