package com.qualenor.examination.ui.home;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 我的消息
 */
public class ActMessage extends ActEmpty {
}
