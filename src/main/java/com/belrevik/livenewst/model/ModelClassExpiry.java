/*
 * Pairs a device name with its expiry as two strings, each reached through a plain getter and
 * setter; nothing is parsed or checked.
 */
package com.belrevik.livenewst.model;

/** A device and the date its subscription expires. */
public class ModelClassExpiry {

    private String dname;
    private String expiry;

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
