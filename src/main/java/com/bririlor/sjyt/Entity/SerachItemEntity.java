/*
 * Plain data holder for six string fields, each with a getter and setter that store and return the
 * value unchanged. No field has a default, so every getter returns null until its setter runs, and
 * nothing is validated or converted here.
 */
package com.bririlor.sjyt.Entity;

public class SerachItemEntity {

    private String jlnm;
    private String wjbt;
    private String ywmc;
    private String ywms;
    private String djsj;
    private String highlighter;

    public String getJlnm() {
        return jlnm;
    }

    public void setJlnm(String jlnm) {
        this.jlnm = jlnm;
    }

    public String getWjbt() {
        return wjbt;
    }

    public void setWjbt(String wjbt) {
        this.wjbt = wjbt;
    }

    public String getYwmc() {
        return ywmc;
    }

    public void setYwmc(String ywmc) {
        this.ywmc = ywmc;
    }

    public String getYwms() {
        return ywms;
    }

    public void setYwms(String ywms) {
        this.ywms = ywms;
    }

    public String getDjsj() {
        return djsj;
    }

    public void setDjsj(String djsj) {
        this.djsj = djsj;
    }

    public String getHighlighter() {
        return highlighter;
    }

    public void setHighlighter(String highlighter) {
        this.highlighter = highlighter;
    }
}
