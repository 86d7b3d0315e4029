package com.qualenor.examination.ui.home;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 热门资讯
 */
public class ActTitleNews extends ActEmpty {
}
