/*
 * Holds one history point as six strings, each read and written through its own getter and setter.
 * No value is parsed or checked, so date, coordinates and speed all stay text and any conversion
 * happens where they are read.
 */
package com.belrevik.livenewst.model;

/** One point of the history report. */
public class ModelClassHistory {

    private String address;
    private String date;
    /**
     * Coordinates are text here; like every field they stay null until their setter is called.
     */
    private String langitude;
    private String latitute;
    private String location;
    private String speed;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLangitude() {
        return langitude;
    }

    public void setLangitude(String langitude) {
        this.langitude = langitude;
    }

    public String getLatitute() {
        return latitute;
    }

    public void setLatitute(String latitute) {
        this.latitute = latitute;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
