/*
 * Plain holder for a category row. It has no constructor arguments, so callers fill it through
 * setters before passing it to addcategory.
 */
package com.lorvirio.mon.alarmclock.data;

import java.io.Serializable;

/**
 * One stored category, a row of the category table. Serializable because it travels as the
 * "category" extra.
 */
public class Category implements Serializable {
    private int id_cate;
    /**
     * This is a file name looked up under assets/imagecate, such as "custom.png".
     */
    private String icon;
    private String name;

    public int getId_cate() {
        return id_cate;
    }

    public void setId_cate(int id_cate) {
        this.id_cate = id_cate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
