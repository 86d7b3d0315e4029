package com.qualenor.examination.ui.home;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 热门内容
 */
public class ActHotContent extends ActEmpty {
}
