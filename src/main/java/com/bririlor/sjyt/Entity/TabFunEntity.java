/*
 * greenDAO entity that stores a click count per function for each user. The unique index on user
 * and table keeps one row per pair, so a second insert for the same pair fails instead of adding a
 * row.
 */
package com.bririlor.sjyt.Entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Index;

/**
 * 功能点击统计，每个用户每个业务表一行（USER 与 TABLE 联合唯一）。
 */
@Entity(indexes = {@Index(value = "user,table", unique = true)})
public class TabFunEntity {

    private String user;
    private String classname;
    private String name;
    private String table;
    private String img;
    // Starts at 0. The class offers only get and set, so an increment is a read, add and write
    // done by the caller.
    private int clicknum;
    private String remark;

    // The no-argument constructor leaves every field null or 0, for the caller or greenDAO to
    // fill.
    public TabFunEntity() {
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getClicknum() {
        return clicknum;
    }

    public void setClicknum(int clicknum) {
        this.clicknum = clicknum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
