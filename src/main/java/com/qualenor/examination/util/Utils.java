/*
 * Gathers static helpers used across the app. They tint the status bar and read its height from
 * the platform dimension. They build the fixed menu lists for the home and "me" screens. They grab
 * a video's first frame and map a numeric question type to its display name. They also read a
 * TextView's trimmed text. None of the helpers keep state between calls.
 */
package com.qualenor.examination.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualenor.examination.R;
import com.qualenor.examination.bean.MeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工具方法
 */
public class Utils {

    /**
     * 设置状态栏颜色（5.0 及以上；flag 不起作用）
     */
    public static void setStatus(Activity activity, int color, boolean flag) {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // setStatusBarColor only shows when the translucent-status flag is off and the window
            // draws its own system bar backgrounds, so both flags are set first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 状态栏高度，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, which is why only a
        // positive id is read.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 首页菜单，顺序与 FragHome.doOnClick 一致
     */
    public static List<MeBean> getHomeList() {
        // Each call builds a new list, so callers may change it freely; the list positions are
        // what the click handler keys on.
        List<MeBean> list = new ArrayList<>();
        list.add(new MeBean("AI出题", R.mipmap.icon_home_1));
        list.add(new MeBean("视频专区", R.mipmap.icon_home_2));
        list.add(new MeBean("学历查询", R.mipmap.icon_home_3));
        list.add(new MeBean("历年真题", R.mipmap.icon_home_4));
        list.add(new MeBean("热门资讯", R.mipmap.icon_home_5));
        return list;
    }

    /**
     * “我的”菜单，标题与 FragMe.onItemClick 一致
     */
    public static List<MeBean> getMeList() {
        List<MeBean> list = new ArrayList<>();
        list.add(new MeBean("已购内容", R.mipmap.icon_me_1));
        list.add(new MeBean("我的自考", R.mipmap.icon_me_2));
        list.add(new MeBean("我的考研", R.mipmap.icon_me_3));
        list.add(new MeBean("我的资格证", R.mipmap.icon_me_4));
        list.add(new MeBean("我的消息", R.mipmap.icon_me_5));
        list.add(new MeBean("我的收藏", R.mipmap.icon_me_6));
        list.add(new MeBean("我的账户", R.mipmap.icon_me_7));
        list.add(new MeBean("关于科举", R.mipmap.icon_me_8));
        list.add(new MeBean("帮助中心", R.mipmap.icon_me_9));
        return list;
    }

    /**
     * 视频第一帧（在子线程调用），失败时为 null
     */
    public static Bitmap getVideoThumbnail(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network sources go through the two-argument form with an empty header map; anything
            // else is treated as a local path. A null url throws inside the try and also yields
            // null.
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // Asks for the frame at time 0 µs.
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            return null;
        } finally {
            // Release has its own catch, so a failure while releasing cannot replace the bitmap or
            // null already chosen.
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    /**
     * 题型名称
     */
    public static String getDataType(int etype) {
        // Several codes share one name: 36 through 40 all give 案例分析题, and 20 through 23 give 完形填空.
        // Any code not listed, such as 3, gives 其他.
        switch (etype) {
            case 1:
                return "单选题";
            case 2:
                return "多选题";
            case 6:
                return "简答题";
            case 7:
                return "论述题";
            case 8:
                return "名词解释";
            case 33:
                return "计算题";
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                return "案例分析题";
            case 11:
                return "判断题";
            case 12:
                return "填空题";
            case 13:
                return "判断说明题";
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return "阅读理解";
            case 19:
                return "翻译题";
            case 20:
            case 21:
            case 22:
            case 23:
                return "完形填空";
            case 26:
                return "综合题";
            default:
                return "其他";
        }
    }

    /**
     * 去掉首尾空白的文字
     */
    public static String getString(TextView textView) {
        // An empty or all-blank field gives "".
        return textView.getText().toString().trim();
    }
}
