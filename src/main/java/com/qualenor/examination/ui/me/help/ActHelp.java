package com.qualenor.examination.ui.me.help;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 帮助中心
 */
public class ActHelp extends ActEmpty {
}
