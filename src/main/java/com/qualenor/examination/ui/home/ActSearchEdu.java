package com.qualenor.examination.ui.home;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 学历查询
 */
public class ActSearchEdu extends ActEmpty {
}
