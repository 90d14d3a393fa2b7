/*
 * Holds one max speed alert as seven strings: a number, the device, speed limit, alert limit, time
 * difference and contact mobile and email. Each has a getter and setter and is kept as text, null
 * until set.
 */
package com.belrevik.livenewst.model;

/** One max speed alert. */
public class ModelMaxAlert {

    private String alertLimit;
    private String csEmailAddress;
    private String csMobileNo;
    private String deviceName;
    private String no;
    /**
     * speedLimit and alertLimit are separate strings; nothing here checks one against the other or
     * parses either.
     */
    private String speedLimit;
    /**
     * The field and its accessors keep the timeDiffernce spelling; no unit is attached to the
     * value.
     */
    private String timeDiffernce;

    public String getAlertLimit() {
        return alertLimit;
    }

    public void setAlertLimit(String alertLimit) {
        this.alertLimit = alertLimit;
    }

    public String getCsEmailAddress() {
        return csEmailAddress;
    }

    public void setCsEmailAddress(String csEmailAddress) {
        this.csEmailAddress = csEmailAddress;
    }

    public String getCsMobileNo() {
        return csMobileNo;
    }

    public void setCsMobileNo(String csMobileNo) {
        this.csMobileNo = csMobileNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(String speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getTimeDiffernce() {
        return timeDiffernce;
    }

    public void setTimeDiffernce(String timeDiffernce) {
        this.timeDiffernce = timeDiffernce;
    }
}
