/*
 * Plain bean of thirty-five string fields, each with a getter and setter that store and return the
 * value unchanged. The fields fall into two groups, one prefixed with S_ and one without, and the
 * names NBBM, WJBT, YWMC, YWMS and DJSJ occur in both, so each pair is two separate properties
 * that can hold different values. Nothing is defaulted, validated or converted, so any field that
 * was never set reads back as null.
 */
package com.bririlor.sjyt.Entity;

public class TabListItemEntity {

    /**
     * The seventeen S_ fields take setters whose parameters are spelled s_ in lower case, which
     * differs from the field name, so those setters assign without this.
     */
    private String S_NBBM;
    private String S_YWNM;
    private String S_YWMC;
    private String S_YWMS;
    private String S_YWBM;
    private String S_WJBT;
    private String S_BBBH;
    private String S_ZXYH;
    private String S_ZXYHXM;
    private String S_WDBJ;
    private String S_WBYH;
    private String S_QWSS;
    private String S_DJSJ;
    private String S_BMNM;
    private String S_YHZH;
    private String S_YHDLZH;
    private String S_YHZHXM;
    /**
     * The unprefixed group starts here; WJBT and the other names repeated from the S_ group are
     * distinct fields, and setting one never updates its S_ counterpart.
     */
    private String WJBT;
    private String NGDW;
    private String NGRM;
    private String LXDH;
    private String NGRQ;
    private String FWZ;
    private String FWN;
    private String FWH;
    private String ZS;
    private String YFFS;
    private String HQYJ;
    private String BZXX;
    private String MYROW;
    private String DJSJ;
    private String JLNM;
    private String YWMC;
    private String YWMS;
    private String NBBM;

    public String getS_NBBM() {
        return S_NBBM;
    }

    public void setS_NBBM(String s_NBBM) {
        S_NBBM = s_NBBM;
    }

    public String getS_YWNM() {
        return S_YWNM;
    }

    public void setS_YWNM(String s_YWNM) {
        S_YWNM = s_YWNM;
    }

    /**
     * The S_YWBM accessors sit before S_YWMC's although the fields are declared in the other
     * order; the order has no effect on behaviour.
     */
    public String getS_YWBM() {
        return S_YWBM;
    }

    public void setS_YWBM(String s_YWBM) {
        S_YWBM = s_YWBM;
    }

    public String getS_YWMC() {
        return S_YWMC;
    }

    public void setS_YWMC(String s_YWMC) {
        S_YWMC = s_YWMC;
    }

    public String getS_YWMS() {
        return S_YWMS;
    }

    public void setS_YWMS(String s_YWMS) {
        S_YWMS = s_YWMS;
    }

    public String getS_WJBT() {
        return S_WJBT;
    }

    public void setS_WJBT(String s_WJBT) {
        S_WJBT = s_WJBT;
    }

    public String getS_BBBH() {
        return S_BBBH;
    }

    public void setS_BBBH(String s_BBBH) {
        S_BBBH = s_BBBH;
    }

    public String getS_ZXYH() {
        return S_ZXYH;
    }

    public void setS_ZXYH(String s_ZXYH) {
        S_ZXYH = s_ZXYH;
    }

    public String getS_ZXYHXM() {
        return S_ZXYHXM;
    }

    public void setS_ZXYHXM(String s_ZXYHXM) {
        S_ZXYHXM = s_ZXYHXM;
    }

    public String getS_WDBJ() {
        return S_WDBJ;
    }

    public void setS_WDBJ(String s_WDBJ) {
        S_WDBJ = s_WDBJ;
    }

    public String getS_WBYH() {
        return S_WBYH;
    }

    public void setS_WBYH(String s_WBYH) {
        S_WBYH = s_WBYH;
    }

    public String getS_QWSS() {
        return S_QWSS;
    }

    public void setS_QWSS(String s_QWSS) {
        S_QWSS = s_QWSS;
    }

    public String getS_DJSJ() {
        return S_DJSJ;
    }

    public void setS_DJSJ(String s_DJSJ) {
        S_DJSJ = s_DJSJ;
    }

    public String getS_BMNM() {
        return S_BMNM;
    }

    public void setS_BMNM(String s_BMNM) {
        S_BMNM = s_BMNM;
    }

    public String getS_YHZH() {
        return S_YHZH;
    }

    public void setS_YHZH(String s_YHZH) {
        S_YHZH = s_YHZH;
    }

    public String getS_YHDLZH() {
        return S_YHDLZH;
    }

    public void setS_YHDLZH(String s_YHDLZH) {
        S_YHDLZH = s_YHDLZH;
    }

    public String getS_YHZHXM() {
        return S_YHZHXM;
    }

    public void setS_YHZHXM(String s_YHZHXM) {
        S_YHZHXM = s_YHZHXM;
    }

    public String getWJBT() {
        return WJBT;
    }

    /**
     * Here the parameter has exactly the field's name, so this. is required; without it the
     * assignment would write the parameter to itself and leave the field null.
     */
    public void setWJBT(String WJBT) {
        this.WJBT = WJBT;
    }

    public String getNGDW() {
        return NGDW;
    }

    public void setNGDW(String NGDW) {
        this.NGDW = NGDW;
    }

    public String getNGRM() {
        return NGRM;
    }

    public void setNGRM(String NGRM) {
        this.NGRM = NGRM;
    }

    public String getLXDH() {
        return LXDH;
    }

    public void setLXDH(String LXDH) {
        this.LXDH = LXDH;
    }

    public String getNGRQ() {
        return NGRQ;
    }

    public void setNGRQ(String NGRQ) {
        this.NGRQ = NGRQ;
    }

    public String getFWZ() {
        return FWZ;
    }

    public void setFWZ(String FWZ) {
        this.FWZ = FWZ;
    }

    public String getFWN() {
        return FWN;
    }

    public void setFWN(String FWN) {
        this.FWN = FWN;
    }

    public String getFWH() {
        return FWH;
    }

    public void setFWH(String FWH) {
        this.FWH = FWH;
    }

    public String getZS() {
        return ZS;
    }

    public void setZS(String ZS) {
        this.ZS = ZS;
    }

    public String getYFFS() {
        return YFFS;
    }

    public void setYFFS(String YFFS) {
        this.YFFS = YFFS;
    }

    public String getHQYJ() {
        return HQYJ;
    }

    public void setHQYJ(String HQYJ) {
        this.HQYJ = HQYJ;
    }

    public String getBZXX() {
        return BZXX;
    }

    public void setBZXX(String BZXX) {
        this.BZXX = BZXX;
    }

    public String getMYROW() {
        return MYROW;
    }

    public void setMYROW(String MYROW) {
        this.MYROW = MYROW;
    }

    /**
     * DJSJ and S_DJSJ are read by different getters, so a value set through setS_DJSJ is not
     * returned here.
     */
    public String getDJSJ() {
        return DJSJ;
    }

    public void setDJSJ(String DJSJ) {
        this.DJSJ = DJSJ;
    }

    public String getJLNM() {
        return JLNM;
    }

    public void setJLNM(String JLNM) {
        this.JLNM = JLNM;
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

    /**
     * getNBBM and getS_NBBM read different fields: code that calls setS_NBBM and then getNBBM gets
     * null.
     */
    public String getNBBM() {
        return NBBM;
    }

    public void setNBBM(String NBBM) {
        this.NBBM = NBBM;
    }
}
