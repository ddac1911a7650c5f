/*
 * Plain holder for one workbench function: its display name, table key, icon and group name, as
 * Config.group builds them.
 */
package com.bririlor.sjyt.Entity;

/**
 * 功能项：img 为图标的 drawable 资源 id（十进制文本），table 为业务表名或网页功能的标识，group 为所属分组。
 */
public class funEntity {

    /**
     * Config stores String.valueOf of the resource id, so readers must parse it back with
     * Integer.parseInt before using it as a drawable.
     */
    private String img;
    private String name;
    private String table;
    private String group;

    public funEntity() {
    }

    /**
     * The argument order is name, table, img, group, which differs from the field order.
     */
    public funEntity(String name, String table, String img, String group) {
        this.name = name;
        this.table = table;
        this.img = img;
        this.group = group;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
