/*
 * Profile that MyApplication stores as JSON in setUserBean and reads back in getUserBean, so field
 * names must match the keys in that JSON. It has public fields only. The nested classes describe
 * chosen certificates and registered certificates, the latter with a province and a list of family
 * levels.
 */
package com.qualenor.examination.bean;

import java.util.List;

/**
 * 用户资料
 */
public class UserBean {
    /** 科举币 */
    public long score;
    public String avatar;
    public String nickname;
    /** "0" 女，"1" 男 */
    public String gender;
    public String age;
    public String eid;
    public String ename;
    public String pid;
    public String pname;
    public String schoolid;
    public String schoolname;
    public String mid;
    public String mname;
    public List<CertBean> cert1;
    public List<CertSBean> cert;

    /**
     * 已选资格证
     */
    public static class CertBean {
        public int pid;
        public String pname;
        public int id;
        public String name;
        public int cid;
        public String cname;
    }

    /**
     * 已报资格证：省份和证书层级
     */
    public static class CertSBean {
        public int pid;
        public String pname;
        public List<FamilyBean> family;
    }

    public static class FamilyBean {
        /** 1 为顶层 */
        public int level;
        public int id;
        public String name;
    }
}
