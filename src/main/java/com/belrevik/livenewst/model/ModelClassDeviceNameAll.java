package com.belrevik.livenewst.model;

/** A device id and name, as shown in the device pickers. */
public class ModelClassDeviceNameAll {

    private String did;
    private String dname;
    private boolean tick;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public boolean isTick() {
        return tick;
    }

    public void setTick(boolean tick) {
        this.tick = tick;
    }
}
