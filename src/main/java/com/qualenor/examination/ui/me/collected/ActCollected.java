package com.qualenor.examination.ui.me.collected;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 我的收藏
 */
public class ActCollected extends ActEmpty {
}
