/*
 * Serializable, so it can travel as an Intent or Bundle extra; year and month are kept as strings.
 */
package com.qualenor.examination.bean;

import java.io.Serializable;

/**
 * 历年真题的科目与年月（来自首页推荐）
 */
public class ExercisesDateBean implements Serializable {
    public String subject;
    public int cs_id;
    public String tyear;
    public String tmonth;
}
