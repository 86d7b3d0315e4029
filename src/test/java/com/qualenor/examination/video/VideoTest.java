/*
 * Robolectric tests for the 视频专区 screen reached from the home grid: its live and video lists, the
 * video detail with its buy-then-play rules, and the 科举 video reached from 我的自考. A purchase goes
 * through pay, which checks the order's extras, pays on ActConfirmOrder, hands RESULT_OK back to
 * the buyer and waits for the loading dialog that follows. User "1" on the test server is seeded
 * before screens start and read afterwards to prove what the app reported. row waits for a list
 * position to be laid out because the lists fill after a load, and list picks a tab's list by its
 * fragment class.
 */
package com.qualenor.examination.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.AppTest;
import com.qualenor.examination.R;
import com.qualenor.examination.bean.VideoBean;
import com.qualenor.examination.ui.MainActivity;
import com.qualenor.examination.ui.exam.ActConfirmOrder;
import com.qualenor.examination.ui.home.ActVideoDetail;
import com.qualenor.examination.ui.home.ActVideoLivingList;
import com.qualenor.examination.ui.home.FragVideo;
import com.qualenor.examination.ui.live.ActLiving;
import com.qualenor.examination.ui.live.FragLivingListNew;
import com.qualenor.examination.ui.me.ActKeju;
import com.qualenor.examination.ui.me.ActMyExam;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import sing.util.SharedPreferencesUtil;

/**
 * Videos and lives: the 直播/视频 tabs, the detail screen with its purchase rules, 科举视频 and a live.
 */
public class VideoTest extends AppTest {

    @Test
    public void tabsSwitchAndLeavingReportsTheTimeSpent() throws Exception {
        ActivityController<ActVideoLivingList> c = videoArea();
        ActVideoLivingList act = c.get();
        RecyclerView lives = list(act, FragLivingListNew.class);
        idleUntil(() -> lives.getVisibility() == View.VISIBLE);
        assertEquals(1, lives.getAdapter().getItemCount());
        // The single live row carries the live badge.
        assertEquals(View.VISIBLE, row(lives, 0).findViewById(R.id.tv_living).getVisibility());
        act.findViewById(R.id.ll_video).performClick();
        // Tapping ll_video moves the pager to page 1 and moves selection from the live tab to the
        // video tab.
        assertEquals(1, ((ViewPager) act.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(act.findViewById(R.id.ll_video).isSelected() && !act.findViewById(R.id.ll_living).isSelected());

        // two and a half minutes on the screen, then leaving it
        Field since = ActVideoLivingList.class.getDeclaredField("mTimeStampA");
        since.setAccessible(true);
        since.set(act, System.currentTimeMillis() - 150_000);
        c.pause();
        // 92 and 77 are two above the 90 total and 75 weekly minutes the 我的 tests start from, so
        // 150 s counts as 2 whole minutes.
        idleUntil(() -> server.userById("1").getIntValue("totaltime") == 92);
        assertEquals(77, server.userById("1").getIntValue("weektime"));
        // back at once: the next leaving reports only the time since coming back
        c.resume().pause();
        // Waits for the loading dialog so any report from this short visit has landed before the
        // total is checked.
        settle();
        assertEquals(92, server.userById("1").getIntValue("totaltime"));
    }

    @Test
    public void videoListShowsItsRowsReloadsOnPullAndOpensADetail() throws Exception {
        RecyclerView videos = list(videoArea().get(), FragVideo.class);
        idleUntil(() -> videos.getVisibility() == View.VISIBLE);
        assertEquals(5, videos.getAdapter().getItemCount());
        View paid = row(videos, 1);
        assertEquals("大学语文精讲", text(paid, R.id.tv_title));
        assertEquals("本套课程共3堂课", text(paid, R.id.tv_num));
        assertEquals("自考", text(paid, R.id.tv_type));
        // Price is shown as ￥, the value with one decimal, then 元.
        assertEquals("￥5.0元", text(paid, R.id.tv_price));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_video).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.tv_living).getVisibility());
        // no cover: the thumbnail's placeholder until a frame of the video is had
        ImageView cover = paid.findViewById(R.id.iv_icon);
        assertEquals(R.mipmap.bg_f2f2f2, shadowOf(cover.getDrawable()).getCreatedFromResId());

        // A clone of the first video under id 9 gives the server a sixth row, so the reload can be
        // told apart from the first load.
        JSONObject added = (JSONObject) server.db.getJSONArray("videos").getJSONObject(0).clone();
        added.put("id", 9);
        server.db.getJSONArray("videos").add(added);
        // a pull
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(videos.getParent())).onRefresh();
        idleUntil(() -> videos.getAdapter().getItemCount() == 6);

        // Row 1 is video id 2, whose bean goes to the detail under intent_value_a.
        row(videos, 1).performClick();
        Intent detail = nextStarted();
        assertEquals(ActVideoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((VideoBean) detail.getSerializableExtra("intent_value_a")).id);
    }

    @Test
    public void aLiveLogsInToTheImAndOpensItsPlayer() {
        RecyclerView lives = list(videoArea().get(), FragLivingListNew.class);
        row(lives, 0).performClick();
        Intent[] started = new Intent[1];
        // Opening a live involves a background step, so this polls nextStarted and keeps the first
        // non-null intent in the array, which the lambda may write.
        idleUntil(() -> (started[0] = nextStarted()) != null);
        ActLiving living = follow(started[0]);
        assertEquals("教资面试直播答疑", text(living.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("/live/4.m3u8", ((StandardGSYVideoPlayer) living.findViewById(R.id.detail_player)).getUrl());
    }

    @Test
    public void detailStaysLockedUntilBoughtThenPlaysTheChosenEpisodeAndKeepsIt() {
        login(RuntimeEnvironment.getApplication());
        // 20 coins are enough to pay the 5.0 below.
        server.userById("1").put("score", 20);
        // The stored index 3 lies past this video's episodes 0 to 2, and playback still starts at
        // the first one.
        SharedPreferencesUtil.put("ActVideoDetail2024-03-02 10:00:00", 3); // kept from a longer list
        Intent intent = detailIntent(2);
        ActivityController<ActVideoDetail> c = Robolectric.buildActivity(ActVideoDetail.class, intent).setup();
        ActVideoDetail act = c.get();
        StandardGSYVideoPlayer player = act.findViewById(R.id.detail_player);
        settle();
        assertEquals("/video/2-1.mp4", player.getUrl());
        assertEquals("大学语文精讲", text(act.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("自考", text(act.getWindow().getDecorView(), R.id.tv_type));
        assertEquals("￥5.0元", text(act.getWindow().getDecorView(), R.id.tv_price));
        assertTrue(act.findViewById(R.id.tv_price).isShown() && act.findViewById(R.id.ll_buy_parent).isShown());
        // Unpaid: price and buy bar shown, start button disabled.
        assertFalse(player.getStartButton().isEnabled());

        RecyclerView episodes = act.findViewById(R.id.recycler_view1);
        assertEquals(3, episodes.getAdapter().getItemCount());
        // Another episode is refused with a toast and the URL does not change.
        row(episodes, 1).performClick();
        assertEquals("请先购买", ShadowToast.getTextOfLatestToast());
        assertEquals("/video/2-1.mp4", player.getUrl());

        act.findViewById(R.id.ll_buy).performClick();
        // The order is 5.0 for id 2 with type 5; paid, the lock lifts and the score drops 20-5=15.
        pay(act, 5.0, 2, 5);
        assertTrue(player.getStartButton().isEnabled());
        assertEquals(View.GONE, act.findViewById(R.id.ll_buy_parent).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.tv_price).getVisibility());
        assertEquals(15, server.userById("1").getIntValue("score"));

        // The more dialog picks episode index 2, closes, and the player switches to it.
        act.findViewById(R.id.tv_more2).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        row(more.findViewById(R.id.recycler_view), 2).performClick();
        assertFalse(more.isShowing());
        assertEquals("/video/2-3.mp4", player.getUrl());

        player.setSeekOnStart(42000); // where playing got to
        // Rebuilding from the same intent shows the screen restores the episode, its seek position
        // and its highlighted row.
        c.pause().stop().destroy();
        ActVideoDetail again = Robolectric.buildActivity(ActVideoDetail.class, intent).setup().get();
        StandardGSYVideoPlayer player2 = again.findViewById(R.id.detail_player);
        settle();
        assertEquals("/video/2-3.mp4", player2.getUrl());
        assertEquals(42000, player2.getSeekOnStart());
        assertTrue(row(again.findViewById(R.id.recycler_view1), 2).isSelected());

        // The first related video is id 1.
        row(again.findViewById(R.id.recycler_view2), 0).performClick();
        assertEquals(1, ((VideoBean) nextStarted().getSerializableExtra("intent_value_a")).id);
    }

    @Test
    public void packageVideoSellsItsUnpaidPackageFirstThenTheVideo() {
        login(RuntimeEnvironment.getApplication());
        // 28 coins cover all three orders: 28-12-3-8=5.
        server.userById("1").put("score", 28);
        ActVideoDetail act = Robolectric.buildActivity(ActVideoDetail.class, detailIntent(3)).setup().get();
        settle();
        act.findViewById(R.id.ll_buy).performClick();
        // Video 3 first sells its unpaid package 40 at 12.0 with type 3; the buy bar stays, and a
        // second buy sells the video itself at 3.0 with type 5.
        pay(act, 12.0, 40, 3);
        assertTrue(act.findViewById(R.id.ll_buy_parent).isShown());
        act.findViewById(R.id.ll_buy).performClick();
        pay(act, 3.0, 3, 5);
        assertTrue(((StandardGSYVideoPlayer) act.findViewById(R.id.detail_player)).getStartButton().isEnabled());
        // a ptype 1 video is sold as its package
        ActVideoDetail byPackage = Robolectric.buildActivity(ActVideoDetail.class, detailIntent(5)).setup().get();
        settle();
        byPackage.findViewById(R.id.ll_buy).performClick();
        // Video 5 goes straight to its package 41 at 8.0.
        pay(byPackage, 8.0, 41, 3);
        assertTrue(((StandardGSYVideoPlayer) byPackage.findViewById(R.id.detail_player)).getStartButton().isEnabled());
        assertEquals(5, server.userById("1").getIntValue("score"));
    }

    @Test
    public void kejuVideoFromMyExamShowsTheDetailOfThatVideo() {
        Bundle type = new Bundle();
        // Type 1 makes ActMyExam the screen whose keju entry is clicked below.
        type.putInt("intent_value_a", 1);
        ActMyExam my = start(ActMyExam.class, type);
        login(my);
        SharedPreferencesUtil.put("ActVideoDetail2024-03-02 10:00:00", 3); // kept from a longer list
        my.findViewById(R.id.ll_my_keju).performClick();
        Activity yzf = follow(nextStarted());
        yzf.findViewById(R.id.img_yzf_video).performClick();
        ActKeju keju = follow(nextStarted());
        settle();
        assertEquals("大学语文精讲", text(keju.getWindow().getDecorView(), R.id.tv_name));
        assertTrue(keju.findViewById(R.id.ll_buy_parent).isShown());
        assertEquals("/video/2-1.mp4", ((StandardGSYVideoPlayer) keju.findViewById(R.id.detail_player)).getUrl());

        keju.findViewById(R.id.tv_more1).performClick();
        // An unbought episode picked from the more dialog is refused like a direct row click.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 2).performClick();
        assertEquals("请先购买", ShadowToast.getTextOfLatestToast());
        keju.findViewById(R.id.ll_buy).performClick();
        Intent order = nextStarted();
        assertEquals(ActConfirmOrder.class.getName(), order.getComponent().getClassName());
        // The 科举 order is for video 2.
        assertEquals(2, order.getIntExtra("intent_value_c", 0));
        // img1 finishes the screen.
        keju.findViewById(R.id.img1).performClick();
        assertTrue(keju.isFinishing());
    }

    /** 视频专区 from the home grid, logged in. */
    private ActivityController<ActVideoLivingList> videoArea() {
        MainActivity main = start(MainActivity.class, null);
        login(main);
        // Row 1 of the home grid is expected to start ActVideoLivingList, which is then built from
        // that intent.
        row(main.findViewById(R.id.recycler_view), 1).performClick();
        Intent open = nextStarted();
        assertEquals(ActVideoLivingList.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ActVideoLivingList.class, open).setup();
    }

    private static Intent detailIntent(int id) {
        // Only id is set on the bean, so the detail screen must load the rest by id.
        VideoBean bean = new VideoBean();
        bean.id = id;
        return new Intent(RuntimeEnvironment.getApplication(), ActVideoDetail.class).putExtra("intent_value_a", bean);
    }

    /** Checks the order buy() opened (price, id, type), pays it and hands the result back. */
    private void pay(Activity buyer, double price, int id, int type) {
        Intent order = nextStarted();
        // The price is compared with zero tolerance.
        assertEquals(price, order.getDoubleExtra("intent_value_a", 0), 0);
        assertEquals(id, order.getIntExtra("intent_value_c", 0));
        assertEquals(type, order.getIntExtra("intent_value_f", 0));
        ActConfirmOrder confirm = follow(order);
        confirm.findViewById(R.id.tv_pay).performClick();
        idleUntil(confirm::isFinishing);
        // The buyer gets RESULT_OK as it would after the order screen finishes.
        shadowOf(buyer).receiveResult(order, Activity.RESULT_OK, null);
        settle();
    }

    /** Waits until the request now running (its loading dialog) has ended. */
    private void settle() {
        // The dialog is captured first, so the wait is for this one to close; with no dialog ever
        // shown, loading is null and the wait fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
    }

    private RecyclerView list(ActVideoLivingList act, Class<?> type) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            // The match is on the exact class, so a subclass does not count; with no match an
            // AssertionError names the class.
            if (f.getClass() == type) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError(type);
    }

    /** The row at position, once laid out. */
    private View row(RecyclerView list, int position) {
        // A view holder for position exists only once the row has been laid out and bound.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
