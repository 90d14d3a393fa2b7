/*
 * Plain holder for one vehicle entry; FragmentTrackingSingle.parseVehicles fills every field from
 * the JSON key of the same name, and the tracking screen reads the values back unchanged for its
 * row and its marker.
 */
package com.belrevik.livenewst.model;

/** One vehicle of the live device lists (total, running, stop, idle, inactive, parking), as the server sends it. */
public class ModelClassDeviceList {

    /**
     * The strings stay null and gps stays false until their setters run.
     */
    private String ac;
    /**
     * Filled from the capitalized JSON key "Battery", unlike the other fields.
     */
    private String battery;
    private String ddate;
    private String did;
    private String dname;
    /**
     * The only field that is not a string: it is read with getBoolean, so the answer must carry a
     * JSON boolean or the string "true" or "false".
     */
    private boolean gps;
    private String holdtime;
    private String ignition;
    private String lastmove;
    /**
     * Kept as the server's "lat,lng" text; latLng in the tracking screen splits it at the last
     * comma and parses both halves as doubles.
     */
    private String latlang;
    private String location;
    private String power;
    private String speed;
    private String type;

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getDdate() {
        return ddate;
    }

    public void setDdate(String ddate) {
        this.ddate = ddate;
    }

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

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public void setHoldtime(String holdtime) {
        this.holdtime = holdtime;
    }

    public String getIgnition() {
        return ignition;
    }

    public void setIgnition(String ignition) {
        this.ignition = ignition;
    }

    public void setLastmove(String lastmove) {
        this.lastmove = lastmove;
    }

    public String getLatlang() {
        return latlang;
    }

    public void setLatlang(String latlang) {
        this.latlang = latlang;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
