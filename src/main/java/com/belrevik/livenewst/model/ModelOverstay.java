/*
 * Pairs a device id with its name as two strings, each set and read through a plain accessor and
 * null until set.
 */
package com.belrevik.livenewst.model;

/** A device listed on the overstay screen. */
public class ModelOverstay {

    private String deviceid;
    private String devicename;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }
}
