/*
 * Holds one travel report row for a device: its id and name plus speed, time and distance figures,
 * all as strings set and read through plain accessors. Nothing is computed here; the figures are
 * kept as given, and null until set.
 */
package com.belrevik.livenewst.model;

/** One row of the travel report. */
public class ModelClassReport {

    private String avgSpeed;
    private String deviceid;
    private String devicename;
    /**
     * driveTime, idealtime and stoppageTime are separate strings; this class neither sums them nor
     * checks that they agree.
     */
    private String driveTime;
    private String idealtime;
    private String maxSpeed;
    private String stoppageTime;
    /**
     * Distance has no unit attached here; whatever unit the text carries is kept as is.
     */
    private String totalDistance;

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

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

    public String getDriveTime() {
        return driveTime;
    }

    public void setDriveTime(String driveTime) {
        this.driveTime = driveTime;
    }

    public String getIdealtime() {
        return idealtime;
    }

    public void setIdealtime(String idealtime) {
        this.idealtime = idealtime;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getStoppageTime() {
        return stoppageTime;
    }

    public void setStoppageTime(String stoppageTime) {
        this.stoppageTime = stoppageTime;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }
}
