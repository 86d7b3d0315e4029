package com.qualenor.examination.ui.home;

import com.qualenor.examination.ui.ActEmpty;

/**
 * AI出题
 */
public class ActAiTitle extends ActEmpty {
}
