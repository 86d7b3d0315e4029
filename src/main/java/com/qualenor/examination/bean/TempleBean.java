/*
 * Serializable id and name pair, used for HomeBean hot entries and for ChooseEducationDialog
 * choices. The empty constructor leaves the strings null and isshow at 0.
 */
package com.qualenor.examination.bean;

import java.io.Serializable;

/**
 * 通用的 id / 名称
 */
public class TempleBean implements Serializable {
    public String id;
    public String name;
    public int isshow;

    public TempleBean() {
    }

    public TempleBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "TempleBean{id=" + id + ", name=" + name + ", isshow=" + isshow + "}";
    }
}
