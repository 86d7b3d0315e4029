package com.qualenor.examination.ui.home;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 教师资格证
 */
public class ActTecherLicence extends ActEmpty {
}
