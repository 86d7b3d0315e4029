package com.qualenor.examination.ui.home;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 上传试题
 */
public class ActUploadTest extends ActEmpty {
}
