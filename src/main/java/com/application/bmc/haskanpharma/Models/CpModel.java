/*
 * A contact point read from the ContactPoints table, with id, name and coordinates kept as
 * strings; the name is read only through toString.
 */
package com.application.bmc.haskanpharma.Models;

/**
 * A contact point; the spinner shows it by its name.
 */
public class CpModel {
    private String contactId;
    private String contactName;
    private String latitude;
    private String longitude;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Returning only the name lets a list adapter, such as the spinner's, show each point by
        // its name.
        return contactName;
    }
}
