/*
 * Plain holder of one push message's title, text and date-time string; each getter returns what
 * its setter stored, or null before that.
 */
package com.belrevik.livenewst.model;

/** A push message as kept in the local message store. */
public class GcmMessage {

    private String dateTime;
    private String message;
    private String title;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
