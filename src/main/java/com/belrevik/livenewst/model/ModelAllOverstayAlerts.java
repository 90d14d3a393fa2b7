/*
 * Plain holder of one overstay alert's values, all kept as strings: the device, its limits and
 * overstay time, the customer's contact details, the message templates and a serial number.
 */
package com.belrevik.livenewst.model;

/** One overstay alert. */
public class ModelAllOverstayAlerts {

    /**
     * Each field stays null until its setter runs; no setter checks or converts its value, so any
     * parsing falls to the code that reads it.
     */
    private String alertLimit;
    private String csEmailAddress;
    private String csMobileNo;
    private String deviceName;
    private String deviceid;
    private String emailTemplate;
    private String overstaytime;
    private String smsTemplate;
    private String srno;
    private String timelimit;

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

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setEmailTemplate(String emailTemplate) {
        this.emailTemplate = emailTemplate;
    }

    public String getOverstaytime() {
        return overstaytime;
    }

    public void setOverstaytime(String overstaytime) {
        this.overstaytime = overstaytime;
    }

    public void setSmsTemplate(String smsTemplate) {
        this.smsTemplate = smsTemplate;
    }

    public String getSrno() {
        return srno;
    }

    public void setSrno(String srno) {
        this.srno = srno;
    }

    public void setTimelimit(String timelimit) {
        this.timelimit = timelimit;
    }
}
