/*
 * Robolectric tests for the 题库 tab in MainActivity, the 我的题库 entries reached from ActMyExam,
 * certificate editing, and the paged exercise screen ActSelfExamExample. Static helpers (text,
 * click, popup, extras) read views and intent extras compactly. The instance fields are set by
 * library() or open() and then read by row, count, page and frag. Tests seed user progress or
 * server.db, drive the screens, then check both the UI and what the server stored, such as
 * progress, totaltime and cert1. Extras use keys "intent_value_" plus one letter.
 */
package com.qualenor.examination.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Color;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.*;
import android.text.style.ImageSpan;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.qualenor.examination.*;
import com.qualenor.examination.ui.MainActivity;
import com.qualenor.examination.ui.exam.ActConfirmOrder;
import com.qualenor.examination.ui.home.ActCommonWeb;
import com.qualenor.examination.ui.library.*;
import com.qualenor.examination.ui.me.*;
import com.qualenor.examination.ui.me.info.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

import sing.util.SharedPreferencesUtil;

/** The 题库 tab, 我的题库 and the screens they open. */
public class LibraryTest extends AppTest {
    private ActivityController<MainActivity> main;
    private View root;
    private ActSelfExamExample act;
    private ViewPager pager;

    /** The texts (of a group: its rows') of the views ids under v. */
    static String text(View v, int... ids) {
        // For each id, a ViewGroup adds the text of every child, each cast to TextView, and a
        // TextView adds its own text. An id not found gives null and adds nothing. For example, a
        // subject row with name, progress and look ids reads "古代汉语 已学习40% 继续看题".
        String s = "";
        for (int id : ids) {
            View t = v.findViewById(id);
            for (int i = 0; t instanceof ViewGroup && i < ((ViewGroup) t).getChildCount(); i++) {
                s += ((TextView) ((ViewGroup) t).getChildAt(i)).getText() + " ";
            }
            s += t instanceof TextView ? ((TextView) t).getText() + " " : "";
        }
        return s.trim();
    }

    /**
     * Accepts a View or an Activity; an Activity is searched through its decor view. Any other
     * type fails the cast.
     */
    static void click(Object v, int id) {
        (v instanceof View ? (View) v : ((Activity) v).getWindow().getDecorView()).findViewById(id).performClick();
    }

    private JSONObject user() {
        return server.userById("1");
    }

    private View row(int i) {
        return ((ViewGroup) root.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private Intent next(Class<?> cls) {
        Intent i = nextStarted();
        // Compares full class names, unlike the simple-name check in HomeTest.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Each character of keys becomes a key suffix, so "ace" reads intent_value_a, _c and _e. An
     * absent key appears as "null" through string concatenation.
     */
    static String extras(Intent i, String keys) {
        String s = "";
        for (char k : keys.toCharArray()) {
            s += i.getExtras().get("intent_value_" + k) + " ";
        }
        return s.trim();
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    private void library() {
        // Progress maps "type:subject" to a question count. Here 4 for subject 101 of type 3 shows
        // as 40%, since that subject has 10 questions (4/10), and it is passed on as
        // intent_value_e.
        user().put("progress", JSON.parseObject("{\"3:101\":4}"));
        // Reset because library_page is static and other tests change it; 0 makes the tab open on
        // its self-exam page.
        MainActivity.library_page = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        login(main.get());
        main.get().library();
        main.pause().resume();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            // Keeps the FragLibraryTemp view; other fragments leave root unchanged.
            root = f instanceof FragLibraryTemp ? f.getView() : root;
        }
        idleUntil(() -> row(0) != null);
    }

    private void chooseCert(int i, String first) {
        // Tapping the title opens the certificate popup. Entry i is picked, and the test waits
        // until the first row shows the expected subject.
        click(root, R.id.tv_title);
        ((ViewGroup) popup().findViewById(R.id.ll_parent)).getChildAt(i).performClick();
        idleUntil(() -> first.equals(text(row(0), R.id.tv_name)));
    }

    private Intent myLibrary(int type, Class<?> cls) {
        Bundle b = new Bundle();
        // The type decides which library ActMyExam opens, checked by the class passed as cls.
        b.putInt("intent_value_a", type);
        ActMyExam my = start(ActMyExam.class, b);
        login(my);
        click(my, R.id.ll_my_library);
        return next(cls);
    }

    @Test
    public void libraryTab() {
        library();
        int[] ids = {R.id.tv_name, R.id.tv_progress, R.id.tv_look};
        assertEquals("汉语言文学 古代汉语 已学习40% 继续看题 现代汉语 已学习0% 开始看题",
                text(root, R.id.tv_title) + " " + text(row(0), ids) + " " + text(row(1), ids));
        chooseCert(1, "管理学原理");
        // subList(2, 4) is half-open, so mycerts entries 2 and 3 are removed, leaving the
        // certificate page empty.
        server.db.getJSONArray("mycerts").subList(2, 4).clear();
        click(root, R.id.ll_cert);
        idleUntil(() -> root.findViewById(R.id.no_data).isShown());
        click(root, R.id.ll_self);
        idleUntil(() -> root.findViewById(R.id.recycler_view).isShown());

        click(root, R.id.iv_advert);
        assertEquals("咨询", next(ActCommonWeb.class).getStringExtra("intent_value_a"));
        click(root, R.id.tv_right);
        // Returns RESULT_OK from ActChangeCert to MainActivity; the tab then reloads its title.
        shadowOf(main.get()).receiveResult(next(ActChangeCert.class), Activity.RESULT_OK, null);
        idleUntil(() -> "汉语言文学".equals(text(root, R.id.tv_title)));
    }

    @Test
    public void subjectOpensFreeOrPaidPackage() {
        // A score of 20 reappears as intent_value_b on the order.
        server.userById("1").put("score", 20);
        library();
        click(row(0), R.id.tv_look);
        // Subject 101 is free and opens directly with id 101, type 3 and saved position 4.
        assertEquals("101 3 4", extras(next(ActSelfExamExample.class), "ace"));

        chooseCert(1, "管理学原理");
        click(row(0), R.id.tv_look);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该套题需要先支付", shadowOf(ask).getMessage().toString());
        confirm(ask);
        Intent order = next(ActConfirmOrder.class);
        // Order extras read a=10.0, b=20, c=2, d=管理学原理, f=3.
        assertEquals("10.0 20 2 管理学原理 3", extras(order, "abcdf"));
        ActivityController<ActConfirmOrder> pay = Robolectric.buildActivity(ActConfirmOrder.class, order).setup();
        click(pay.get(), R.id.tv_pay);
        idleUntil(pay.get()::isFinishing);
        pay.destroy();
        // Main is cycled through pause and resume after paying; the test then waits for the latest
        // dialog to close before tapping again, and the same subject now opens directly.
        main.pause().resume();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(row(0), R.id.tv_look);
        act = follow(next(ActSelfExamExample.class));
        pager = act.findViewById(R.id.view_pager);
        idleUntil(() -> count() == 3);
    }

    @Test
    public void selfExamLibrary() {
        // 2 seen questions of subject 301 show as 25%, which implies 8 questions (2/8).
        user().put("progress", JSON.parseObject("{\"1:301\":2}"));
        ActSelfExamLibrary lib = follow(myLibrary(ActMyExam.TYPE_SELF, ActSelfExamLibrary.class));
        root = lib.getWindow().getDecorView();
        idleUntil(() -> row(2) != null);
        assertEquals("张三 男/24岁/本科 中山大学 汉语言文学 广东",
                text(row(0), R.id.tv_name, R.id.tv_sex_age_edu, R.id.tv_school, R.id.tv_major, R.id.tv_provice));
        assertEquals("中国现代文学史（00537） 25%", text(row(1), R.id.tv_name_code, R.id.tv_progress));
        click(row(1), R.id.ll_item);
        assertEquals("301 1", extras(next(ActSelfExamExample.class), "ac"));

        click(root, R.id.tv_right);
        Intent change = next(ActChangeMajor.class);
        user().put("mid", "1");
        // With gender removed, the sex/age/education line starts with "/", as checked below.
        user().remove("gender");
        shadowOf(lib).receiveResult(change, Activity.RESULT_OK, null);
        idleUntil(() -> "管理学原理（00054）".equals(text(row(1), R.id.tv_name_code)));
        assertEquals("/24岁/本科", text(row(0), R.id.tv_sex_age_edu));
        // Row 2 is the list footer; it has none of these ids, so text() returns an empty string.
        assertEquals("", text(row(2), R.id.tv_name_code, R.id.tv_progress)); // the footer
    }

    @Test
    public void changeCert() {
        login(RuntimeEnvironment.getApplication());
        ActChangeCert cert = start(ActChangeCert.class, null);
        ViewGroup certs = cert.findViewById(R.id.certificate_parent);
        idleUntil(() -> certs.getChildCount() == 1);
        int[] ids = {R.id.tv_name, R.id.tv_province, R.id.tv_level};
        assertEquals("教师资格证 北京 小学", text(certs, ids));

        click(cert, R.id.tv_add_certificate);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 1 are ticked; one duplicates the existing certificate, so one is dropped
        // with a toast.
        add.getListView().performItemClick(null, 0, 0);
        add.getListView().performItemClick(null, 1, 1);
        confirm(add);
        assertEquals("已为你去除1个重复的资格证", ShadowToast.getTextOfLatestToast());
        click(cert, R.id.tv_ok);
        // The added certificate has no province or level yet, so saving is refused.
        assertEquals("请完善资格证信息", ShadowToast.getTextOfLatestToast());

        click(certs.getChildAt(1), R.id.ll_province);
        Intent choose = next(ActChoosePlace.class);
        ActivityController<ActChoosePlace> place = Robolectric.buildActivity(ActChoosePlace.class, choose).setup();
        ViewGroup places = place.get().findViewById(R.id.flowlayout);
        idleUntil(() -> places.getChildCount() > 1);
        places.getChildAt(1).performClick();
        // The destroyed ActChoosePlace's result intent is delivered to ActChangeCert as if
        // returned normally.
        shadowOf(cert).receiveResult(choose, Activity.RESULT_OK, shadowOf(place.destroy().get()).getResultIntent());
        click(certs.getChildAt(1), R.id.ll_level);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Removing child 0 leaves only the edited certificate, which is then saved as cert1 on the
        // server.
        click(certs.getChildAt(0), R.id.tv_reduce);
        assertEquals("会计资格证 广东 中级", text(certs, ids));

        click(cert, R.id.tv_ok);
        idleUntil(cert::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cert).getResultCode());
        assertEquals("[{\"pid\":2,\"pname\":\"广东\",\"id\":2,\"name\":\"会计资格证\",\"cid\":22,\"cname\":\"中级\"}]",
                user().getString("cert1"));
    }

    @Test
    public void myLibraryShowsNoData() {
        ActMyLibrary lib = follow(myLibrary(ActMyExam.TYPE_GRADUATE, ActMyLibrary.class));
        View v = lib.getWindow().getDecorView();
        // Also waits for the latest dialog to close, so the check runs after loading has ended.
        idleUntil(() -> v.findViewById(R.id.no_data).isShown() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("我的题库 暂无数据", text(v, R.id.tv_title, R.id.tv_hint));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private void open(int sid, int e, int n) {
        login(RuntimeEnvironment.getApplication());
        Bundle b = new Bundle();
        b.putInt("intent_value_a", sid);
        // a is the subject id, b the title, c the type (3), and e the 1-based start position; e=55
        // opens on item 54.
        b.putString("intent_value_b", "题");
        b.putInt("intent_value_c", 3);
        b.putInt("intent_value_e", e);
        act = start(ActSelfExamExample.class, b);
        pager = act.findViewById(R.id.view_pager);
        // Waits until n pages exist, since the questions load asynchronously.
        idleUntil(() -> count() == n);
    }

    private int count() {
        return pager.getAdapter().getCount();
    }

    private View page(int i) {
        // Idling after setCurrentItem lets the pager create the page's fragment before frag looks
        // it up.
        pager.setCurrentItem(i);
        idleUntil(() -> true);
        return frag(i);
    }

    private View frag(int i) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            // Matches the fragment whose intent_value_b argument equals the page index and whose
            // view exists; null if the pager has not created it.
            if (f.getArguments().getInt("intent_value_b") == i && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void pagesCacheAndStudyReport() {
        open(102, 1, 50);
        act.onBackPressed();
        idleUntil(act::isFinishing);
        open(102, 1, 50); // from the cache
        click(act, R.id.tv_left_topic);
        assertEquals("没有上一题", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 4; i++) {
            page(i);
            // Each of pages 1 to 4 is held for 25 simulated seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        }
        for (int i = 1; i <= 3; i++) {
            page(i); // seen again: already counted
        }
        page(49);
        // Reaching page 49 of 50 loads more questions, raising the count to 60.
        idleUntil(() -> count() == 60);
        page(56);
        click(act, R.id.tv_right_topic);
        page(59);
        click(act, R.id.tv_right_topic);
        assertEquals("没有下一题", ShadowToast.getTextOfLatestToast());
        idleFor(300);
        // This stored value for subject 102, type 3 is checked after the last-page toast.
        assertEquals(2, SharedPreferencesUtil.get("page_id102_type3", 0));

        MainActivity.library_page = 0;
        act.onBackPressed();
        idleUntil(act::isFinishing);
        // Leaving the screen stores progress and total study time on the user record.
        assertEquals(58, user().getJSONObject("progress").getIntValue("3:102"));
        assertEquals(91, user().getIntValue("totaltime"));

        // Subject 1 of the first certificate gets a generate value before reopening. The pager
        // opens at e−1 = 54, and 300 ms later the count is still 60.
        server.db.getJSONArray("mycerts").getJSONObject(0).getJSONArray("subjects").getJSONObject(1).put("generate", 70);
        open(102, 55, 60);
        assertEquals(54, pager.getCurrentItem());
        idleFor(300);
        assertEquals(60, count());
    }

    @Test
    public void settingsAreKeptAndUnstudiedJustCloses() {
        open(101, 1, 10);
        // Page 0 and its neighbour, page 1, exist before the settings change, since a ViewPager
        // keeps one page on each side by default. Page 0 is taken again after reopening.
        View[] pages = {page(0), frag(1), null};
        for (int id : new int[]{R.id.tv_night, R.id.tv_big}) {
            click(act, R.id.iv_right);
            popup().findViewById(id).performClick();
            idleUntil(() -> true);
        }
        act.onBackPressed();
        // With nothing studied, back finishes at once and no progress is stored.
        assertTrue(act.isFinishing());
        idleFor(300);
        assertNull(user().get("progress"));
        open(101, 1, 10);
        pages[2] = page(0);
        for (View p : pages) {
            TextView t = p.findViewById(R.id.tv_title);
            assertEquals(Color.WHITE, t.getCurrentTextColor());
            assertEquals(act.getResources().getDimensionPixelSize(R.dimen.font_size_20), t.getTextSize(), 0.1);
        }
    }

    @Test
    public void drawsEachEtypeAndZoomsImage() {
        open(101, 1, 10);
        String types = "";
        for (int i = 0; i < 10; i++) {
            // substring(4) drops the first four characters of each type label.
            types += text(page(i), R.id.tv_type).substring(4) + " ";
        }
        assertEquals("单选题 多选题 简答题 综合题 阅读理解 阅读理解 翻译题 完形填空 填空题 其他 ", types);
        assertEquals("A.篆书 B.隶书 正确答案： B 答案解析：隶书", text(page(0), R.id.ll_content, R.id.ll_answer, R.id.tv_analyses));
        assertEquals("学而时习之", text(page(3), R.id.tv_answer));
        assertEquals("正确答案：A 正确答案：C", text(page(5), R.id.ll_answer));
        assertEquals("之 乎 正确答案：乎", text(page(7), R.id.ll_content, R.id.ll_answer));
        assertTrue(text(page(9), R.id.temp).contains("etype=99"));

        TextView title = page(0).findViewById(R.id.tv_title);
        Spanned html = (Spanned) title.getText();
        ImageSpan span = html.getSpans(0, html.length(), ImageSpan.class)[0];
        assertEquals(server.url() + "/img/cover.png", span.getSource());
        // The image loads asynchronously; a 64-pixel-wide bound marks it as drawn.
        idleUntil(() -> span.getDrawable().getBounds().width() == 64);
        Layout l = title.getLayout();
        int at = html.getSpanStart(span);
        // The touch point is 2 pixels inside the span's start, offset by the text view's padding,
        // so it falls on the image.
        float x = l.getPrimaryHorizontal(at) + title.getTotalPaddingLeft() + 2;
        float y = l.getLineTop(l.getLineForOffset(at)) + title.getTotalPaddingTop() + 2;
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Tapping the image opens a dialog, which the test waits to show.
        idleUntil(() -> ShadowDialog.getLatestDialog().isShowing());
    }
}
