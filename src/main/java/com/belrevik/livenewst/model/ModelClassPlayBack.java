/*
 * Holds one playback point as eight strings filled through setters. No field is parsed, validated
 * or derived from another, so the date, coordinates, angle and speed stay exactly as they were
 * set, and null until then.
 */
package com.belrevik.livenewst.model;

/** One point of a playback route. */
public class ModelClassPlayBack {

    /**
     * Angle is text like the rest; a reader needing a number must parse it and cope with null or a
     * non-numeric value.
     */
    private String angle;
    private String deviceDate;
    private String deviceId;
    private String digital_2;
    private String fuel;
    private String langitude;
    private String latitude;
    private String speed;

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public String getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(String deviceDate) {
        this.deviceDate = deviceDate;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDigital_2(String digital_2) {
        this.digital_2 = digital_2;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getLangitude() {
        return langitude;
    }

    public void setLangitude(String langitude) {
        this.langitude = langitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
