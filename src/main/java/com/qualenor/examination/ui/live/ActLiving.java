/*
 * Plays a live stream. The VideoBean in extra a supplies the title and the stream address vaddr,
 * which GSYVideoOptionBuilder applies to the player view.
 */
package com.qualenor.examination.ui.live;

import android.os.Bundle;

import com.qualenor.examination.R;
import com.qualenor.examination.base.BaseActivity;
import com.qualenor.examination.bean.VideoBean;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import sing.butterknife.BindView;

/**
 * 直播（a 为直播的 VideoBean）
 */
public class ActLiving extends BaseActivity {
    @BindView(R.id.detail_player) StandardGSYVideoPlayer detailPlayer;

    @Override
    protected int getViewLayout() {
        return R.layout.act_living;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        VideoBean bean = (VideoBean) getIntent().getSerializableExtra("intent_value_a");
        _setTitle(bean.name);
        new GSYVideoOptionBuilder().setUrl(bean.vaddr).setVideoTitle(bean.name).build(detailPlayer);
    }
}
