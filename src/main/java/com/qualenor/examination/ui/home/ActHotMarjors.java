package com.qualenor.examination.ui.home;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 热门专业
 */
public class ActHotMarjors extends ActEmpty {
}
