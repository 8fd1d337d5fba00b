/*
 * Holds one doctor name, set by the constructor and only read afterwards.
 */
package com.application.bmc.haskanpharma.Models;

public class DoctorModel {
    private String docname;

    public DoctorModel(String docname) {
        this.docname = docname;
    }

    public String getDocname() {
        return docname;
    }
}
