/*
 * Plain holder for one saved attendance record, whose public fields are read and changed directly
 * by the adapter, the list screen and its upload task.
 */
package com.application.bmc.haskanpharma.Activities.Attendance;

public class Att_Model  {

    public int id;
    public String type, st, status, lat, lng,description,empid,contactpointId,typeid;
    public Att_Model(int id,String empid, String type,String typeid, String st, String status, String lat, String lng,String description,String contactpointId) {
        this.empid=empid;
        this.type=type;
        this.id=id;
        this.typeid=typeid;
        this.st=st;
        this.status=status;
        this.lat=lat;
        this.lng=lng;
        this.description=description;
        this.contactpointId=contactpointId;
    }

    /**
     * Leaves id at its default of 0; the first constructor is the one that carries the row id that
     * the upload task later uses to update the stored record.
     */
    public Att_Model(String empid, String type,String typeid, String st, String status, String lat, String lng,String description,String contactpointId) {
        this.empid=empid;
        this.type=type;
        this.typeid=typeid;
        this.st=st;
        this.status=status;
        this.lat=lat;
        this.lng=lng;
        this.description=description;
        this.contactpointId=contactpointId;
    }
}
