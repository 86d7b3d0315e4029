/*
 * Hosts two tabs, a live list and a video list, in a view pager whose pages change through the
 * header clicks. It also measures how long the screen stays in the foreground. The start stamp is
 * set in init and on every resume. On every pause the elapsed whole seconds are posted to the
 * server together with the user id, and the reply is ignored.
 */
package com.qualenor.examination.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.qualenor.examination.MyApplication;
import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.examination.ui.live.FragLivingListNew;
import com.qualenor.examination.widget.NoScrollViewPager;
import com.qualenor.http.RequestCallBack;
import com.qualenor.http.RequestUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.SharedPreferencesUtil;

public class ActVideoLivingList extends BaseActivity {

    @BindView(R.id.ll_living)
    LinearLayout llLiving;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    private long mTimeStampA;
    private long mTimeStampB;
    /**
     * Seconds between the last resume and the following pause.
     */
    private int mTotaltime;    //totaltime时长
    private String mUid;
    private String mData;
    private String mDataB;

    @Override
    protected int getViewLayout() {
        return R.layout.act_video_living_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("视频直播");

        mTimeStampA = System.currentTimeMillis();
        Log.d("xxxxx", stampToDate(mTimeStampA));
        Log.d("xxxxx", "" + mTimeStampA);

        String token = (String) SharedPreferencesUtil.get("token", "");
        // The user id is read once here and reused for every pause report.
        mUid = MyApplication.getInstance().getUserId_2();

        viewPager.requestDisallowInterceptTouchEvent(false);
        viewPager.setNoScroll(true);
        // A limit of 2 keeps both fragments alive while switching between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyPagerAdapter(this.getSupportFragmentManager()));
        // Marks the live header as selected, matching page 0, which the pager shows first.
        llLiving.setSelected(true);
    }

    //将时间转为时间戳
    public String dateToStamp(String s) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        return String.valueOf(date.getTime());
    }

    //将时间戳转为时间
    public String stampToDate(long s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(s);
        return simpleDateFormat.format(date);
    }


    @OnClick(R.id.ll_living)
    public void living() {
        llLiving.setSelected(true);
        llVideo.setSelected(false);
        // Passing false switches pages without the smooth-scroll animation.
        viewPager.setCurrentItem(0, false);
    }


    @OnClick(R.id.ll_video)
    public void video() {
        llLiving.setSelected(false);
        llVideo.setSelected(true);
        viewPager.setCurrentItem(1, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resetting the start here means each report covers only the most recent foreground
        // period.
        mTimeStampA = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTimeStampB = System.currentTimeMillis();
        String date = stampToDate(mTimeStampB);
        // Each stamp is cut to whole seconds before subtracting, so A = 10 999 ms and B = 12 001
        // ms give 12 − 10 = 2, though only 1 002 ms passed.
        mTotaltime = (int) (mTimeStampB / 1000 - mTimeStampA / 1000);
        Log.d("xxxxx", date);
        Log.d("xxxxx", mTimeStampB + "");
        Log.d("xxxxx", mTotaltime + "");

        // Runs on every pause, including when the screen is finishing, and the empty callback
        // discards the response.
        new RequestUtils(this, null)
                .tag("TAG")
                .parms(new ParmsBean("uid", mUid))
                .parms(new ParmsBean("totaltime", mTotaltime))
                .url("https://exam.example/?service=Video.totalTime")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject json) {
                    }
                });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The fragments are cached so getItem returns the same instance each time it is asked for a
     * page.
     */
    private FragLivingListNew fragLiving;
    private FragVideo fragVideo;

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Creates each fragment on first request. Any index other than 0 or 1 falls back to the
         * live fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (fragLiving == null) {
                        fragLiving = new FragLivingListNew();
                    }
                    fragment = fragLiving;
                    break;
                case 1:
                    if (fragVideo == null) {
                        fragVideo = new FragVideo();
                    }
                    fragment = fragVideo;
                    break;
                default:
                    fragment = fragLiving;
                    break;
            }
            return fragment;
        }
    }

}
