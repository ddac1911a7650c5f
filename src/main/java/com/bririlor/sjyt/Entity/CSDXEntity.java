/*
 * Holds five string fields as a plain bean and serves as an option in a contrarywind picker. The
 * picker shows only CSMC, run through Base64Util.decode, while every getter returns its field
 * exactly as stored.
 */
package com.bririlor.sjyt.Entity;

import com.contrarywind.interfaces.IPickerViewData;
import com.bririlor.sjyt.Utils.Base64Util;

public class CSDXEntity implements IPickerViewData {

    private String NBBM;
    private String CSBM;
    private String CSMC;
    private String CSZT;
    private String BZXX;

    @Override
    public String getPickerViewText() {
        // Decoding happens on each call and the stored CSMC stays encoded, so getCSMC still
        // returns the raw form.
        return Base64Util.decode(CSMC);
    }




    public String getNBBM() {
        return NBBM;
    }

    public void setNBBM(String NBBM) {
        this.NBBM = NBBM;
    }

    public String getCSBM() {
        return CSBM;
    }

    public void setCSBM(String CSBM) {
        this.CSBM = CSBM;
    }

    public String getCSMC() {
        return CSMC;
    }

    public void setCSMC(String CSMC) {
        this.CSMC = CSMC;
    }

    public String getCSZT() {
        return CSZT;
    }

    public void setCSZT(String CSZT) {
        this.CSZT = CSZT;
    }

    public String getBZXX() {
        return BZXX;
    }

    public void setBZXX(String BZXX) {
        this.BZXX = BZXX;
    }
}
