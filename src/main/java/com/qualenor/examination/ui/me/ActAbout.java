package com.qualenor.examination.ui.me;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 关于科举
 */
public class ActAbout extends ActEmpty {
}
