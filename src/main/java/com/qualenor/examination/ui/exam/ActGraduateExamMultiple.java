package com.qualenor.examination.ui.exam;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 综合
 */
public class ActGraduateExamMultiple extends ActEmpty {
}
