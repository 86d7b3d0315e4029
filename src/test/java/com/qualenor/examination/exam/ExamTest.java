/*
 * Tests the mock-exam flow end to end in Robolectric. Each test logs in, opens the exam list from
 * 我的自考 or 我的资格证, and then drives the exam, answer card, payment and grade screens by tapping
 * views. The backend's db is set up before each step and read afterwards to check what was sent.
 * The SharedPreferences asserts read the page reached under "type<type>,<exam>" and each answer
 * under that key plus the question number. Each started activity is fetched through started and
 * built through go, in the same order the app starts them.
 */
package com.qualenor.examination.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.AppTest;
import com.qualenor.examination.R;
import com.qualenor.examination.bean.MyCertBean;
import com.qualenor.examination.ui.exam.ActConfirmOrder;
import com.qualenor.examination.ui.exam.ActExamGrades;
import com.qualenor.examination.ui.exam.ActExamResult;
import com.qualenor.examination.ui.exam.ActExaming;
import com.qualenor.examination.ui.me.ActMyExam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import sing.util.SharedPreferencesUtil;

/** Mock exams from 我的自考 / 我的资格证 → 我的考试, on the backend stand-in. */
public class ExamTest extends AppTest {

    @Test
    public void selfExamListBuyAndView() throws Exception {
        // Marks exam 901 as two questions done, so its row shows 已完成2 and 2 of 3 as 66%.
        SharedPreferencesUtil.put("type1,901", 2);
        user().put("score", 20);
        // exam_done is keyed user:exam; marking 1:902 paid makes row 1 open the grades screen
        // directly.
        server.db.getJSONObject("exam_done").getJSONObject("1:902").put("ispay", 1);
        Activity list = open(1);
        assertEquals("共3题", text(row(list, 0), R.id.tv_total));
        assertEquals("当前进度66%", text(row(list, 0), R.id.tv_progress));
        assertEquals("已完成2", text(row(list, 0), R.id.tv_finish_num));
        assertEquals("继续做题", text(row(list, 0), R.id.tv_btn));
        // Exam 903 has no paid record, so its row offers a purchase.
        assertEquals("购买", text(row(list, 2), R.id.tv_btn));

        row(list, 2).findViewById(R.id.tv_btn).performClick();
        Intent order = started();
        assertEquals(ActConfirmOrder.class.getName(), order.getComponent().getClassName());
        // The order receives the price 10.0, balance 20, exam 903 and exam type 1.
        assertEquals(10.0, order.getDoubleExtra("intent_value_a", 0), 0);
        assertEquals(20L, order.getLongExtra("intent_value_b", 0));
        assertEquals(903, order.getIntExtra("intent_value_c", 0));
        assertEquals(1, order.getIntExtra("intent_value_f", 0));
        pay(order);
        // Paying takes the price from the balance on the backend: 20 − 10 = 10.
        assertEquals(10, user().getIntValue("score"));
        // Handing RESULT_OK back to the list makes it reload, which the test waits for through the
        // changed button text.
        shadowOf(list).receiveResult(order, Activity.RESULT_OK, null);
        idleUntil(() -> "查看试卷".equals(text(row(list, 2), R.id.tv_btn)));

        row(list, 1).findViewById(R.id.tv_btn).performClick();
        Activity grades = go(started()).get();
        // The grades screen is opened with the exam id 902 in intent_value_b.
        assertEquals(902, grades.getIntent().getIntExtra("intent_value_b", 0));
        idleUntil(() -> text(grades, R.id.tv_score).length() > 0);
        assertEquals("得分：100分  答对1题", text(grades, R.id.tv_score));
        // Child 2 of ll_content is the second question's block, showing the question, the answer
        // given and the correct answer.
        assertEquals("2.名词解释：洋务运动\n你的答案：学习西方技术\n正确答案：以自强、求富为口号引进西方技术的运动。",
                ((TextView) ((ViewGroup) grades.findViewById(R.id.ll_content)).getChildAt(2)).getText().toString());
    }

    @Test
    public void examPagesSettingsAndPaidHandIn() throws Exception {
        ActExaming exam = exam(open(1), 0);
        View first = page(exam, 0);
        assertEquals("1.物质的唯一特性是", text(first, R.id.tv_title));
        RadioGroup options = first.findViewById(R.id.rg_answer);
        assertEquals("B.客观实在性", ((TextView) options.getChildAt(1)).getText().toString());
        // Opening the exam records page 1 as the progress.
        assertEquals(1, SharedPreferencesUtil.get("type1,901", 0));
        exam.findViewById(R.id.tv_left_topic).performClick();
        assertEquals("没有上一题", ShadowToast.getTextOfLatestToast());
        // Two taps reach page 3, and the third only toasts, so the stored progress stops at 3.
        for (int i = 0; i < 3; i++) {
            exam.findViewById(R.id.tv_right_topic).performClick();
        }
        assertEquals("没有下一题", ShadowToast.getTextOfLatestToast());
        assertEquals(3, SharedPreferencesUtil.get("type1,901", 0));
        // Page 3 is a written question, so its text box is shown.
        EditText written = page(exam, 2).findViewById(R.id.et_answer);
        assertEquals(View.VISIBLE, written.getVisibility());
        written.setText("对立统一");
        options.getChildAt(1).performClick();
        // The answer key is the progress key with the question number appended, here "type1,901" +
        // 1.
        assertEquals("B", SharedPreferencesUtil.get("type1,901" + 1, ""));
        assertEquals("对立统一", SharedPreferencesUtil.get("type1,901" + 3, ""));

        setting(exam, R.id.tv_night);
        setting(exam, R.id.tv_big);
        // bgColor is static, so night mode holds for every page of this and any later exam screen.
        assertEquals(Color.BLACK, ActExaming.bgColor);
        int big = exam.getResources().getDimensionPixelSize(R.dimen.font_size_20);
        // All three pages, not just the visible one, must take the new background, text colour and
        // text size.
        for (int i = 0; i < 3; i++) {
            assertEquals(Color.BLACK, ((ColorDrawable) page(exam, i).getBackground()).getColor());
            TextView title = page(exam, i).findViewById(R.id.tv_title);
            assertEquals(Color.WHITE, title.getCurrentTextColor());
            assertEquals(big, title.getTextSize(), 0.5);
        }
        assertEquals(true, SharedPreferencesUtil.get("exam_night", false));

        // This exam is unpaid, so handing in leads to the result screen and not to the grades.
        exam.findViewById(R.id.tv_hand_over).performClick();
        Intent result = started();
        assertEquals(ActExamResult.class.getName(), result.getComponent().getClassName());
        assertTrue(exam.isFinishing());
        JSONObject done = server.db.getJSONObject("exam_done").getJSONObject("1:901");
        assertEquals(Arrays.asList("103", "102", "101"), new ArrayList<>(done.getJSONObject("answer").keySet()));
        // The sent answers keep page order, with "" for the unanswered second page.
        assertEquals(Arrays.asList("B", "", "对立统一"), new ArrayList<>(done.getJSONObject("answer").values()));
        assertEquals(0, done.getIntValue("ispay"));
        // Handing in clears the stored local answers.
        assertEquals("", SharedPreferencesUtil.get("type1,9011", ""));

        Activity paper = go(result).get();
        assertEquals("查看成绩需10.0科举币", text(paper, R.id.tv_price));
        // A balance exactly equal to the price of 10 is enough to pay.
        user().put("score", 10);
        paper.findViewById(R.id.tv_pay).performClick();
        Intent order = started();
        assertEquals(901, order.getIntExtra("intent_value_c", 0));
        assertEquals(1, order.getIntExtra("intent_value_f", 0));
        pay(order);
        shadowOf(paper).receiveResult(order, Activity.RESULT_OK, null);
        Activity grades = go(started()).get();
        // After payment the result screen opens the grades and closes itself.
        assertTrue(paper.isFinishing());
        idleUntil(() -> text(grades, R.id.tv_score).length() > 0);
        assertEquals("得分：50分  答对1题", text(grades, R.id.tv_score));
    }

    @Test
    public void answerCardJumpRestartAndHandIn() throws Exception {
        ActExaming exam = exam(open(1), 0);
        ((RadioGroup) page(exam, 0).findViewById(R.id.rg_answer)).getChildAt(0).performClick();
        ViewPager pager = exam.findViewById(R.id.view_pager);
        // The card marks answered numbers as selected; tapping number 3 moves the pager to index
        // 2.
        card(exam, card -> {
            RecyclerView numbers = card.findViewById(R.id.recycler_view);
            assertTrue(numbers.getChildAt(0).isSelected());
            assertFalse(numbers.getChildAt(1).isSelected());
            numbers.getChildAt(2).performClick();
        });
        assertEquals(2, pager.getCurrentItem());

        // Restarting goes back to the first page, clears the stored answers and unchecks every
        // option; -1 means no radio button is checked.
        card(exam, card -> card.findViewById(R.id.tv_restart).performClick());
        idleUntil(() -> pager.getCurrentItem() == 0);
        assertEquals("", SharedPreferencesUtil.get("type1,9011", ""));
        assertEquals(-1, ((RadioGroup) page(exam, 0).findViewById(R.id.rg_answer)).getCheckedRadioButtonId());

        // Handing in from the card goes through the exam screen, and the backend marks the exam
        // finished.
        card(exam, card -> card.findViewById(R.id.tv_hand_over).performClick());
        assertEquals(ActExamResult.class.getName(), started().getComponent().getClassName());
        assertEquals(1, server.db.getJSONObject("exam_done").getJSONObject("1:901").getIntValue("isfinish"));
    }

    @Test
    public void freeCertExamHandsInToGrades() throws Exception {
        // A price of 0 makes the exam free, so handing in goes straight to the grades.
        server.db.put("exam_price", 0);
        Activity list = open(3);
        assertEquals("共3题", text(row(list, 0), R.id.tv_total));
        ActExaming exam = exam(list, 0);
        // The exam type and the subject travel to the exam screen as extras f and d.
        assertEquals(3, exam.getIntent().getIntExtra("intent_value_f", 0));
        assertEquals("综合素质（小学）模拟卷", ((MyCertBean.SubjectsBean) exam.getIntent().getSerializableExtra("intent_value_d")).name);
        ((RadioGroup) page(exam, 0).findViewById(R.id.rg_answer)).getChildAt(1).performClick();
        // Multiple-choice pages hold CheckBoxes inside rg_answer instead of radio buttons.
        ViewGroup boxes = page(exam, 2).findViewById(R.id.rg_answer);
        assertEquals("C.受教育者", ((CheckBox) boxes.getChildAt(2)).getText().toString());
        boxes.getChildAt(2).performClick();
        boxes.getChildAt(0).performClick();
        // C was tapped before A, yet the stored answer reads AC, in letter order.
        assertEquals("AC", SharedPreferencesUtil.get("type3,9043", ""));
        card(exam, card -> card.findViewById(R.id.tv_restart).performClick());
        // The restart is handled through the card's result, so the test waits until both boxes are
        // cleared.
        idleUntil(() -> !((CheckBox) boxes.getChildAt(0)).isChecked() && !((CheckBox) boxes.getChildAt(2)).isChecked());
        assertEquals("", SharedPreferencesUtil.get("type3,9043", ""));
        ((RadioGroup) page(exam, 0).findViewById(R.id.rg_answer)).getChildAt(1).performClick();
        boxes.getChildAt(0).performClick(); // only A of A and C: not right
        exam.findViewById(R.id.tv_hand_over).performClick();
        Intent grades = started();
        assertEquals(ActExamGrades.class.getName(), grades.getComponent().getClassName());
        // The grades screen gets exam 904 and type 3 directly from the exam screen.
        assertEquals(904, grades.getIntExtra("intent_value_b", 0));
        assertEquals(3, grades.getIntExtra("intent_value_c", 0));
        assertTrue(exam.isFinishing());
        Activity screen = go(grades).get();
        idleUntil(() -> text(screen, R.id.tv_score).length() > 0);
        assertEquals("得分：50分  答对1题", text(screen, R.id.tv_score));
    }

    @Test
    public void backConfirmedSendsProgress() throws Exception {
        ActExaming exam = exam(open(1), 0);
        // Moves one page forward before leaving, so there is progress to send.
        exam.findViewById(R.id.tv_right_topic).performClick();
        exam.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出考试吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(exam::isFinishing);
        // One step forward from the first page is stored on the backend as 1 under 1:901.
        assertEquals(1, user().getJSONObject("progress").getIntValue("1:901"));
    }

    @Test
    public void shortBalanceAndUnpaidGradesAreRefused() {
        // The order is built by hand: price 10, a balance of only 5, exam 903 and type 1.
        Bundle b = new Bundle();
        b.putDouble("intent_value_a", 10);
        b.putLong("intent_value_b", 5);
        b.putInt("intent_value_c", 903);
        b.putInt("intent_value_f", 1);
        Activity order = start(ActConfirmOrder.class, b);
        login(order);
        // The backend balance matches the shown 5, so the server refuses the purchase.
        user().put("score", 5);
        order.findViewById(R.id.tv_pay).performClick();
        idleUntil(() -> "科举币不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment keeps the order open, leaves the balance unchanged and records no
        // purchase.
        assertFalse(order.isFinishing());
        assertEquals(5, user().getIntValue("score"));
        assertFalse(user().containsKey("paid"));

        // The same key now carries the exam id as an int, which is what the grades screen reads.
        b.putInt("intent_value_b", 903);
        Activity grades = start(ActExamGrades.class, b);
        idleUntil(() -> "请先购买".equals(ShadowToast.getTextOfLatestToast()));
        // Unpaid grades leave ll_content with only one child, so no answers are shown.
        assertEquals(1, ((ViewGroup) grades.findViewById(R.id.ll_content)).getChildCount());
    }

    private JSONObject user() {
        // User 1 is the account that login signs in.
        return server.userById("1");
    }

    /** 我的自考 (1) or 我的资格证 (3) → 我的考试, with its rows loaded. */
    private Activity open(int type) throws Exception {
        Bundle b = new Bundle();
        b.putInt("intent_value_a", type);
        // The tests log in after the activity has started; they then open 我的考试 from it.
        Activity my = start(ActMyExam.class, b);
        login(my);
        my.findViewById(R.id.ll_my_examination).performClick();
        Activity list = go(started()).get();
        // Waits until rows are actually laid out, since row reads the RecyclerView's child views.
        idleUntil(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return list;
    }

    private View row(Activity list, int i) {
        // getChildAt indexes laid-out views, so i only reaches rows that are on screen.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    private ActExaming exam(Activity list, int i) throws Exception {
        row(list, i).findViewById(R.id.tv_btn).performClick();
        ActExaming exam = (ActExaming) go(started()).get();
        // Waits until the first page's fragment has built its view.
        idleUntil(() -> page(exam, 0) != null);
        return exam;
    }

    private View page(ActExaming exam, int i) {
        ViewPager pager = exam.findViewById(R.id.view_pager);
        // Takes the fragment the adapter gives for position i and returns its view, which is null
        // until that fragment has created it.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private void setting(ActExaming exam, int id) {
        exam.findViewById(R.id.iv_right).performClick();
        // The settings menu is a popup window, so its items are found through the latest popup and
        // not through the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        // Gives the main looper 100 ms to apply the setting to every page.
        idleFor(100);
    }

    /** Opens the answer card, taps on it and hands its answer back, as the system does. */
    private void card(ActExaming exam, Consumer<Activity> tap) throws Exception {
        exam.findViewById(R.id.tv_answer_card).performClick();
        Intent intent = started();
        // Builds the answer card from its intent, because the app only asked for it to be started.
        ActivityController<Activity> card = go(intent);
        tap.accept(card.get());
        assertTrue(card.get().isFinishing());
        // Passes the card's result code and data to the exam screen, as the system would when the
        // card closes; then the card is torn down.
        shadowOf(exam).receiveResult(intent, shadowOf(card.get()).getResultCode(), shadowOf(card.get()).getResultIntent());
        card.pause().stop().destroy();
    }

    private void pay(Intent order) throws Exception {
        ActivityController<Activity> c = go(order);
        c.get().findViewById(R.id.tv_pay).performClick();
        // Waits for the order screen to close, which it does once the backend accepts the payment.
        idleUntil(c.get()::isFinishing);
        c.pause().stop().destroy();
    }

    private Intent started() {
        // The one-slot array lets the lambda hand out the intent it found while polling.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private ActivityController<Activity> go(Intent intent) throws Exception {
        // setup runs create, start and resume, so the returned controller holds a resumed
        // activity.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    private static String text(Object in, int id) {
        // Works on either an Activity or a View, searching inside it for the TextView with that
        // id.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
