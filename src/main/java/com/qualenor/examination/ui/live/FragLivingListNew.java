/*
 * FragVideo with listType set to 1 in the constructor, before any lifecycle callback runs.
 */
package com.qualenor.examination.ui.live;

import com.qualenor.examination.ui.home.FragVideo;

/**
 * 直播列表：FragVideo 只列直播
 */
public class FragLivingListNew extends FragVideo {

    public FragLivingListNew() {
        listType = 1;
    }
}
