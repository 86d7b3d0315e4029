/*
 * Menu entry that pairs a title with a drawable resource id, as HomeAdapter binds it.
 */
package com.qualenor.examination.bean;

/**
 * 菜单项：标题和图标
 */
public class MeBean {
    public String title;
    public int res;

    public MeBean(String title, int res) {
        this.title = title;
        this.res = res;
    }
}
