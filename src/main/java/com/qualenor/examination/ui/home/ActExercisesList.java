package com.qualenor.examination.ui.home;

import com.qualenor.examination.ui.ActEmpty;

/**
 * 历年真题
 */
public class ActExercisesList extends ActEmpty {
}
