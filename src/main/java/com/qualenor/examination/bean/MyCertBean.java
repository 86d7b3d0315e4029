/*
 * Certificate with its subject list. Only the nested SubjectsBean is Serializable, so the outer
 * bean cannot go into a Bundle as a whole.
 */
package com.qualenor.examination.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的资格证（Home.getMyCertNew 的 cert）
 */
public class MyCertBean {
    public int certId;
    public String cert;
    public List<SubjectsBean> subjects;
    public double packing;
    public int paystatus;

    public static class SubjectsBean implements Serializable {
        public int cert_id;
        public int id;
        public String name;
        /** 已做题数 */
        public int d;
        /** 总题数 */
        public int c;
    }
}
