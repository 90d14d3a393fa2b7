/*
 * Holds one digital input alert as seven strings: a serial number, the device and input names,
 * status, alert limit, and the contact mobile number and email. All are plain text with a getter
 * and setter each, kept as set.
 */
package com.belrevik.livenewst.model;

/** One digital input alert. */
public class ModelDigitalAlerts {

    /**
     * alertLimit is text; any numeric comparison needs parsing first, and it is null until set.
     */
    private String alertLimit;
    private String csMobileNo;
    private String deviceName;
    private String digi_name;
    private String email;
    private String srno;
    private String status;

    public String getAlertLimit() {
        return alertLimit;
    }

    public void setAlertLimit(String alertLimit) {
        this.alertLimit = alertLimit;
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

    public String getDigi_name() {
        return digi_name;
    }

    public void setDigi_name(String digi_name) {
        this.digi_name = digi_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSrno() {
        return srno;
    }

    public void setSrno(String srno) {
        this.srno = srno;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
