package com.qualenor.examination.ui.me.purchased;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 已购内容
 */
public class ActPurchased extends ActEmpty {
}
