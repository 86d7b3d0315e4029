/*
 * Serializable video or course record whose list holds the episodes as VideoBean too; VideoAdapter
 * and VideoBottomDialog index into it by position. toString prints the nested list through its own
 * toString, so every episode shows in full.
 */
package com.qualenor.examination.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 视频或课程；list 为各集（只用 vaddr）
 */
public class VideoBean implements Serializable {
    public int id;
    public String name;
    public String num;
    public String ptypename;
    public double price;
    /** 1 视频，2 直播 */
    public int type;
    public String cover;
    public String vaddr;
    public String created;
    public List<VideoBean> list;
    /** 0 未购买 */
    public int payStatus;
    public int ptype;
    public int certId;
    public int packingPayStatus;
    public double packing;

    @Override
    public String toString() {
        return "VideoBean{id=" + id + ", name=" + name + ", type=" + type + ", vaddr=" + vaddr
                + ", payStatus=" + payStatus + ", list=" + list + "}";
    }
}
