/*
 * Holds one to-do record as twenty plain String fields, each with a getter and a setter and no
 * other logic. Nothing is validated or converted: a setter stores whatever it is given, null
 * included, and a getter returns exactly what was stored. The time fields are kept as text rather
 * than dates, so any parsing, ordering or comparison of them is left to the code that reads the
 * record.
 */
package com.bririlor.sjyt.View.todo.entity;

/**
 * No constructor is declared, so only the implicit no-argument one exists. A new instance starts
 * with every field null, and each getter returns null until its setter has been called.
 */
public class NeedDealtEntity {
    private String WBYH;//外部用户
    private String NBBM;
    private String YWMC;  //业务名称
    private String YWMS; //事件描述
    private String JLNM;
    private String WJBT; //文件标题
    private String WDBJ;
    private String DXNM;
    private String HJNM;
    private String HJMC;
    private String YHNM;
    private String YHNMXM;
    private String ZTBJ;
    /**
     * CYSJ, QXSJ, WCSJ and DJSJ are Strings, so comparing two of them compares characters, not
     * points in time.
     */
    private String CYSJ; //创建时间
    private String QXSJ; //签收时间
    private String WCSJ; //完成时间
    private String DJSJ; //到家时间
    private String YHZH;
    private String YHZHXM;
    private String MYROW;

    /**
     * Each accessor below belongs to exactly one field above. It only reads or assigns that field,
     * with no defaulting, trimming or copying.
     */
    public String getWBYH() {
        return WBYH;
    }

    public void setWBYH(String WBYH) {
        this.WBYH = WBYH;
    }

    public String getNBBM() {
        return NBBM;
    }

    public void setNBBM(String NBBM) {
        this.NBBM = NBBM;
    }

    public String getYWMC() {
        return YWMC;
    }

    public void setYWMC(String YWMC) {
        this.YWMC = YWMC;
    }

    public String getYWMS() {
        return YWMS;
    }

    public void setYWMS(String YWMS) {
        this.YWMS = YWMS;
    }

    public String getJLNM() {
        return JLNM;
    }

    public void setJLNM(String JLNM) {
        this.JLNM = JLNM;
    }

    public String getWJBT() {
        return WJBT;
    }

    public void setWJBT(String WJBT) {
        this.WJBT = WJBT;
    }

    public String getWDBJ() {
        return WDBJ;
    }

    public void setWDBJ(String WDBJ) {
        this.WDBJ = WDBJ;
    }

    public String getDXNM() {
        return DXNM;
    }

    public void setDXNM(String DXNM) {
        this.DXNM = DXNM;
    }

    public String getHJNM() {
        return HJNM;
    }

    public void setHJNM(String HJNM) {
        this.HJNM = HJNM;
    }

    public String getHJMC() {
        return HJMC;
    }

    public void setHJMC(String HJMC) {
        this.HJMC = HJMC;
    }

    public String getYHNM() {
        return YHNM;
    }

    public void setYHNM(String YHNM) {
        this.YHNM = YHNM;
    }

    public String getYHNMXM() {
        return YHNMXM;
    }

    public void setYHNMXM(String YHNMXM) {
        this.YHNMXM = YHNMXM;
    }

    public String getZTBJ() {
        return ZTBJ;
    }

    public void setZTBJ(String ZTBJ) {
        this.ZTBJ = ZTBJ;
    }

    public String getCYSJ() {
        return CYSJ;
    }

    public void setCYSJ(String CYSJ) {
        this.CYSJ = CYSJ;
    }

    public String getQXSJ() {
        return QXSJ;
    }

    public void setQXSJ(String QXSJ) {
        this.QXSJ = QXSJ;
    }

    public String getWCSJ() {
        return WCSJ;
    }

    public void setWCSJ(String WCSJ) {
        this.WCSJ = WCSJ;
    }

    public String getDJSJ() {
        return DJSJ;
    }

    public void setDJSJ(String DJSJ) {
        this.DJSJ = DJSJ;
    }

    public String getYHZH() {
        return YHZH;
    }

    public void setYHZH(String YHZH) {
        this.YHZH = YHZH;
    }

    public String getYHZHXM() {
        return YHZHXM;
    }

    public void setYHZHXM(String YHZHXM) {
        this.YHZHXM = YHZHXM;
    }

    public String getMYROW() {
        return MYROW;
    }

    public void setMYROW(String MYROW) {
        this.MYROW = MYROW;
    }
}
