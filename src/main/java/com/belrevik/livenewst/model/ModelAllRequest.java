/*
 * Plain string holder for one request row: its date, the message text, the response and the
 * vehicle name; the fields are null until set, and nothing is checked or converted.
 */
package com.belrevik.livenewst.model;

/** One request the user sent and its response. */
public class ModelAllRequest {

    private String date;
    private String massage;
    private String requestResponse;
    private String vehicleName;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMassage() {
        return massage;
    }

    public void setMassage(String massage) {
        this.massage = massage;
    }

    public String getRequestResponse() {
        return requestResponse;
    }

    public void setRequestResponse(String requestResponse) {
        this.requestResponse = requestResponse;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }
}
