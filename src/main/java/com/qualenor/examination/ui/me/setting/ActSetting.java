package com.qualenor.examination.ui.me.setting;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 设置
 */
public class ActSetting extends ActEmpty {
}
