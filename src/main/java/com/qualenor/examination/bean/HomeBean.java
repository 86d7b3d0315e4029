/*
 * Plain holder for the home payload: banners, hot entries as TempleBean, recommendations and an
 * unread count.
 */
package com.qualenor.examination.bean;

import java.util.List;

/**
 * 首页数据（Home.Home 的 home）
 */
public class HomeBean {
    public List<Banner> banner;
    public List<TempleBean> hot;
    /** 未读消息数 */
    public String message;
    public List<RecommendBean> push;

    public static class Banner {
        public String inaction;
        public String bimg;
    }

    /**
     * Year and month stay strings as received.
     */
    public static class RecommendBean {
        public String title;
        public String subject;
        public int sid;
        public String tyear;
        public String tmonth;
    }
}
