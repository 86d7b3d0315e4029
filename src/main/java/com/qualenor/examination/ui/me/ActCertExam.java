/*
 * Certificate variant of ActSelfExam. The constructor sets type 3 and the service name, and
 * examBean wraps the subject in a SubjectsBean with only its name filled.
 */
package com.qualenor.examination.ui.me;

import com.qualenor.examination.bean.MyCertBean;
import com.qualenor.examination.bean.MyCertExamBean;

import java.io.Serializable;

/**
 * 资格证模拟考题：ActSelfExam 的资格证版，做题以 ActExaming 的类型 3 打开
 */
public class ActCertExam extends ActSelfExam {

    public ActCertExam() {
        type = 3;
        service = "User.GetMyCertExam";
    }

    @Override
    protected Serializable examBean(MyCertExamBean data) {
        MyCertBean.SubjectsBean bean = new MyCertBean.SubjectsBean();
        bean.name = data.subject;
        return bean;
    }
}
