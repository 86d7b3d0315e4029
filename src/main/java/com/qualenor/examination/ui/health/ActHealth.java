package com.qualenor.examination.ui.health;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 健康在线
 */
public class ActHealth extends ActEmpty {
}
