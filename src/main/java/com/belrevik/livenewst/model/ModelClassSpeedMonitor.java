/*
 * Holds one speed monitor row: the start and end of a stretch, each with a time, a location text
 * and two coordinate strings, plus duration, average and max speed. Every value is a string kept
 * as set; nothing is derived here, so duration is not checked against starttime and endtime.
 */
package com.belrevik.livenewst.model;

/** One row of the speed monitor report. */
public class ModelClassSpeedMonitor {

    private String avgSpeed;
    /**
     * duration is independent text; changing starttime or endtime does not update it.
     */
    private String duration;
    /**
     * The end location is split over three fields; they are set separately, so a row can hold the
     * text without the coordinates or the reverse.
     */
    private String endlocation;
    private String endlocationlangitude;
    private String endlocationlatitude;
    private String endtime;
    private String maxSpeed;
    /**
     * The start fields mirror the end fields and keep the startlocaiton spelling in both field and
     * accessor names, so renaming one means renaming its getter and setter too.
     */
    private String startlocaiton;
    private String startlocaitonlangitude;
    private String startlocaitonlatitude;
    private String starttime;

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEndlocation() {
        return endlocation;
    }

    public void setEndlocation(String endlocation) {
        this.endlocation = endlocation;
    }

    public String getEndlocationlangitude() {
        return endlocationlangitude;
    }

    public void setEndlocationlangitude(String endlocationlangitude) {
        this.endlocationlangitude = endlocationlangitude;
    }

    public String getEndlocationlatitude() {
        return endlocationlatitude;
    }

    public void setEndlocationlatitude(String endlocationlatitude) {
        this.endlocationlatitude = endlocationlatitude;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getStartlocaiton() {
        return startlocaiton;
    }

    public void setStartlocaiton(String startlocaiton) {
        this.startlocaiton = startlocaiton;
    }

    public String getStartlocaitonlangitude() {
        return startlocaitonlangitude;
    }

    public void setStartlocaitonlangitude(String startlocaitonlangitude) {
        this.startlocaitonlangitude = startlocaitonlangitude;
    }

    public String getStartlocaitonlatitude() {
        return startlocaitonlatitude;
    }

    public void setStartlocaitonlatitude(String startlocaitonlatitude) {
        this.startlocaitonlatitude = startlocaitonlatitude;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
}
