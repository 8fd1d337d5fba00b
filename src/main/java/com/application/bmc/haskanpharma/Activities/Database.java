/*
 * Keeps the app's data in one SQLite file. Saved attendance rows and the day's call history are
 * written by the save paths, and the contact point, doctor and plan tables are filled wholesale by
 * RefreshData through replaceRows. Every query and write uses the db field, so open() must come
 * before them and close() ends that use. The three refreshed tables are built from the column
 * arrays below, and RefreshData reuses those arrays to pick JSON keys. DayViewActivity reads plans
 * by date, and the list readers return plain models or string lists.
 */
package com.application.bmc.haskanpharma.Activities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.application.bmc.haskanpharma.Activities.Attendance.Att_Model;
import com.application.bmc.haskanpharma.Activities.DayView.Dv_Model;
import com.application.bmc.haskanpharma.Models.CpModel;
import com.application.bmc.haskanpharma.Models.DoctorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store: saved activities, the day's call history, and the contact points,
 * doctors and plans that a refresh brings.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HaskanPharma.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_CONTACT_POINTS = "ContactPoints";
    public static final String TABLE_DOCTORS = "Doctors";
    public static final String TABLE_PLANS = "Plans";
    /**
     * Each array does three jobs: it is the table's column list in onCreate, the set of JSON keys
     * RefreshData copies, and the projection of some queries. getContactPoints reads its columns
     * by position 0 to 3, so reordering CONTACT_POINT_COLUMNS shifts which value lands in which
     * setter.
     */
    public static final String[] CONTACT_POINT_COLUMNS = {"id", "name", "lat", "lng"};
    public static final String[] DOCTOR_COLUMNS = {"id", "code", "name", "address", "type", "spec", "class", "brick"};
    public static final String[] PLAN_COLUMNS = {"planid", "docid", "docode", "docname", "spec", "class", "st", "et",
            "type", "desc", "calltype", "docArray", "brick", "plandate", "isStoredatLocal"};

    /**
     * Null until open() runs and again after close(); every query method dereferences it, so each
     * must sit between those two calls.
     */
    private SQLiteDatabase db;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id is what updateAtt matches and what getAllAtt sorts on, descending,
        // so the newest saved row comes first.
        db.execSQL("CREATE TABLE Attendance (id INTEGER PRIMARY KEY AUTOINCREMENT, empid TEXT, type TEXT, typeid TEXT,"
                + " st TEXT, status TEXT, lat TEXT, lng TEXT, description TEXT, contactpointId TEXT)");
        // No key or unique constraint is declared here, so nothing in the table itself stops the
        // same employee, type and day from being inserted twice.
        db.execSQL("CREATE TABLE CallHistory (empid INTEGER, typeid INTEGER, day INTEGER, month INTEGER, year INTEGER)");
        db.execSQL(createTable(TABLE_CONTACT_POINTS, CONTACT_POINT_COLUMNS));
        db.execSQL(createTable(TABLE_DOCTORS, DOCTOR_COLUMNS));
        db.execSQL(createTable(TABLE_PLANS, PLAN_COLUMNS));
    }

    private static String createTable(String table, String[] columns) {
        // For ContactPoints this gives CREATE TABLE ContactPoints ("id" TEXT DEFAULT '', "name"
        // TEXT DEFAULT '', "lat" TEXT DEFAULT '', "lng" TEXT DEFAULT ''). The quotes are needed
        // because plan and doctor columns such as class and desc are SQL keywords, and the default
        // fills any column a refreshed row leaves out.
        return "CREATE TABLE " + table + " (\"" + String.join("\" TEXT DEFAULT '', \"", columns) + "\" TEXT DEFAULT '')";
    }

    /**
     * The schema is created only once per install, by onCreate, and this leaves existing tables as
     * they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        // On first use getWritableDatabase creates the file and runs onCreate before returning.
        db = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        super.close();
        // Clearing the handle means any query after close needs a fresh open() first.
        db = null;
    }

    /** Replaces every row of a refreshed table (contact points, doctors or plans). */
    public void replaceRows(String table, List<ContentValues> rows) {
        // The delete and all inserts commit together. If anything throws, endTransaction runs
        // without setTransactionSuccessful, so it rolls back and the old rows stay. db.insert
        // returns -1 on a failed row instead of throwing, so such a row is just left out.
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (ContentValues row : rows) {
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<CpModel> getContactPoints() {
        ArrayList<CpModel> points = new ArrayList<>();
        // Sorted by name, so the spinner lists contact points alphabetically.
        try (Cursor c = db.query(TABLE_CONTACT_POINTS, CONTACT_POINT_COLUMNS, null, null, null, null, "name")) {
            while (c.moveToNext()) {
                CpModel model = new CpModel();
                model.setContactId(c.getString(0));
                model.setContactName(c.getString(1));
                model.setLatitude(c.getString(2));
                model.setLongitude(c.getString(3));
                points.add(model);
            }
        }
        return points;
    }

    /** Each doctor as code, name, id, address, type and speciality. */
    public List<List<String>> getAllDoctorsOfEmployee() {
        List<List<String>> doctors = new ArrayList<>();
        // The projection order fixes the order of each inner list, so index 0 is code and index 2
        // is id, as callers read them.
        try (Cursor c = db.query(TABLE_DOCTORS, new String[]{"code", "name", "id", "address", "type", "spec"},
                null, null, null, null, "name")) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getString(i));
                }
                doctors.add(row);
            }
        }
        return doctors;
    }

    /** The doctor with this id; an unknown id gives a doctor with an empty name. */
    public DoctorModel getAllDoctorsOfEmployeeByObjectByDocID(String docId) {
        // Only the name is read, and if several rows share the id, the first one the query returns
        // is used.
        try (Cursor c = db.query(TABLE_DOCTORS, new String[]{"name"}, "id = ?", new String[]{docId.trim()}, null, null, null)) {
            return new DoctorModel(c.moveToFirst() ? c.getString(0) : "");
        }
    }

    /** The plans stored for the given date (MM/dd/yyyy), in the order of their start times. */
    public ArrayList<Dv_Model> getPlansOfDate(String date) {
        ArrayList<Dv_Model> plans = new ArrayList<>();
        // A null projection reads every column, and text() finds each one by name, so the column
        // order does not matter here. The st values are sorted as text, so "09:00" comes before
        // "10:00" but "9:00" would come after it. plandate holds the date stamped by the last
        // refresh, so only plans refreshed on the given day match.
        try (Cursor c = db.query(TABLE_PLANS, null, "plandate = ?", new String[]{date}, null, null, "st")) {
            while (c.moveToNext()) {
                Dv_Model model = new Dv_Model();
                model.setplanid(text(c, "planid"));
                model.setdocid(text(c, "docid"));
                model.setdocode(text(c, "docode"));
                model.setdocname(text(c, "docname"));
                model.setspec(text(c, "spec"));
                model.setclass(text(c, "class"));
                model.setst(text(c, "st"));
                model.setet(text(c, "et"));
                model.setType(text(c, "type"));
                model.setdesc(text(c, "desc"));
                model.setcalltype(text(c, "calltype"));
                model.setdocArray(text(c, "docArray"));
                model.setBrick(text(c, "brick"));
                model.setIsStoredatLocal(text(c, "isStoredatLocal"));
                plans.add(model);
            }
        }
        return plans;
    }

    private static String text(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column name, and an
        // SQL NULL becomes "" so the model never holds null.
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    /** Gives the type id when this activity type is already in today's history, else "". */
    public String checkCallHistoryForToday(int empid, int day, int month, int year, int typeId) {
        // The numbers are bound as text, and SQLite applies the columns' INTEGER affinity, so "5"
        // matches a stored 5. The argument order here ends with typeId, unlike
        // insertCallHistoryForToday, where it comes second.
        try (Cursor c = db.rawQuery("SELECT typeid FROM CallHistory WHERE empid = ? AND day = ? AND month = ? AND year = ? AND typeid = ?",
                new String[]{String.valueOf(empid), String.valueOf(day), String.valueOf(month), String.valueOf(year), String.valueOf(typeId)})) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * The arguments are in a different order from checkCallHistoryForToday: typeId comes before
     * the date parts.
     */
    public void insertCallHistoryForToday(int empid, int typeId, int day, int month, int year) {
        ContentValues values = new ContentValues();
        values.put("empid", empid);
        values.put("typeid", typeId);
        values.put("day", day);
        values.put("month", month);
        values.put("year", year);
        db.insert("CallHistory", null, values);
    }

    public void addAtt(Att_Model att) {
        // The id is assigned by the table, and the row id that insert returns is not kept.
        db.insert("Attendance", null, attValues(att));
    }

    public void updateAtt(Att_Model att, String id) {
        // All nine fields of the row with this id are overwritten, and if no row has that id
        // nothing changes.
        db.update("Attendance", attValues(att), "id = ?", new String[]{id});
    }

    /**
     * The id is left out, so addAtt gets a fresh one and updateAtt keeps the row's existing one.
     */
    private static ContentValues attValues(Att_Model att) {
        ContentValues values = new ContentValues();
        values.put("empid", att.empid);
        values.put("type", att.type);
        values.put("typeid", att.typeid);
        values.put("st", att.st);
        values.put("status", att.status);
        values.put("lat", att.lat);
        values.put("lng", att.lng);
        values.put("description", att.description);
        values.put("contactpointId", att.contactpointId);
        return values;
    }

    public List<Att_Model> getAllAtt() {
        List<Att_Model> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, empid, type, typeid, st, status, lat, lng, description, contactpointId"
                + " FROM Attendance ORDER BY id DESC", null)) {
            while (c.moveToNext()) {
                // The constructor takes the id first, then the other columns in the SELECT order.
                list.add(new Att_Model(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9)));
            }
        }
        return list;
    }
}
