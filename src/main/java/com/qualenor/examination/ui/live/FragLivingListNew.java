package com.qualenor.examination.ui.live;

import android.support.v4.app.Fragment;

/**
 * 直播列表
 */
public class FragLivingListNew extends Fragment {

    public FragLivingListNew() {
    }
}
