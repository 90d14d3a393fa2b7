/*
 * Holds one stop as ten strings: start and end dates, hold, coordinates, location, distance,
 * average speed, moving time and a device name. Each field is set through its setter and kept as
 * text; no duration or distance is derived from the others.
 */
package com.belrevik.livenewst.model;

/** One stop of the stoppage report (and of the playback stops). */
public class ModelClassReportStoppage {

    private String averagespeed;
    private String distance;
    private String dname;
    private String edate;
    /**
     * hold is stored as given; it is not computed from sdate and edate here.
     */
    private String hold;
    /**
     * lang and lat are text and must be parsed before use as a map position; both are null until
     * set.
     */
    private String lang;
    private String lat;
    private String location;
    private String movingtime;
    private String sdate;

    public String getAveragespeed() {
        return averagespeed;
    }

    public void setAveragespeed(String averagespeed) {
        this.averagespeed = averagespeed;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getHold() {
        return hold;
    }

    public void setHold(String hold) {
        this.hold = hold;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMovingtime() {
        return movingtime;
    }

    public void setMovingtime(String movingtime) {
        this.movingtime = movingtime;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }
}
