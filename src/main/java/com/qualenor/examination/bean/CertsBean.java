/*
 * Plain certificate record; AddCertsDialog treats a father_id of 0 as a top-level entry.
 */
package com.qualenor.examination.bean;

/**
 * 资格证（User.GetAllCert 的 certs）
 */
public class CertsBean {
    public int id;
    public String name;
    public int father_id;
}
