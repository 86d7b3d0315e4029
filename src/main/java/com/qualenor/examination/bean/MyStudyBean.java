/*
 * Serializable study subject; c and d give the total and done question counts, so progress reads
 * as d of c.
 */
package com.qualenor.examination.bean;

import java.io.Serializable;

/**
 * 自考科目（Home.GetMystudy 的 mysubject）
 */
public class MyStudyBean implements Serializable {
    public int id;
    public String name;
    public String code;
    /** 总题数 */
    public int c;
    /** 已做题数 */
    public int d;
}
