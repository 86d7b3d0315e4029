/*
 * Plain exam record whose isfinish and ispay status fields are ints.
 */
package com.qualenor.examination.bean;

/**
 * 模拟考试（User.GetMyStudyExam 的 exam）
 */
public class MyCertExamBean {
    public int examid;
    public String subject;
    public int c;
    public int isfinish;
    public int ispay;
}
