package com.qualenor.examination.ui.library;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 我的题库
 */
public class ActCertExamLibrary extends ActEmpty {
}
