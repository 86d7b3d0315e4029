/*
 * One request parameter as a name and an untyped value, handed to RequestUtils.parms.
 */
package com.qualenor.examination.bean;

/**
 * 请求参数
 */
public class ParmsBean {
    public String name;
    public Object value;

    public ParmsBean(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
