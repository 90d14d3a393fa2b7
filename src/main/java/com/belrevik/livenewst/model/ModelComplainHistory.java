/*
 * Holds one complaint as nine strings: its id, type, date and status, the device, the user's and
 * admin's remarks, and who resolved it and when. Each is set through a setter and kept as text; no
 * status value or date order is enforced.
 */
package com.belrevik.livenewst.model;

/** One complaint of the complaint history. */
public class ModelComplainHistory {

    private String adminRemark;
    private String complainDate;
    /**
     * complainId is a String, not a number, so matching ids needs equals rather than ==.
     */
    private String complainId;
    /**
     * The resolved fields are independent of complainStatus; nothing here keeps them in step, so a
     * row can have a status with no resolver or date.
     */
    private String complainResolvedBy;
    private String complainResolvedDate;
    /**
     * complainStatus is free text; no set of allowed values is checked.
     */
    private String complainStatus;
    private String complainType;
    private String deviceName;
    private String userRemark;

    public String getAdminRemark() {
        return adminRemark;
    }

    public void setAdminRemark(String adminRemark) {
        this.adminRemark = adminRemark;
    }

    public String getComplainDate() {
        return complainDate;
    }

    public void setComplainDate(String complainDate) {
        this.complainDate = complainDate;
    }

    public void setComplainId(String complainId) {
        this.complainId = complainId;
    }

    public String getComplainResolvedBy() {
        return complainResolvedBy;
    }

    public void setComplainResolvedBy(String complainResolvedBy) {
        this.complainResolvedBy = complainResolvedBy;
    }

    public void setComplainResolvedDate(String complainResolvedDate) {
        this.complainResolvedDate = complainResolvedDate;
    }

    public String getComplainStatus() {
        return complainStatus;
    }

    public void setComplainStatus(String complainStatus) {
        this.complainStatus = complainStatus;
    }

    public String getComplainType() {
        return complainType;
    }

    public void setComplainType(String complainType) {
        this.complainType = complainType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }
}
