/*
 * Loads the data the screens read from the service's getRefreshData method in one background pass.
 * The attendance types, contact radius and geofencing flag go into the shared preferences, and the
 * contact point, doctor and plan arrays replace their tables through Database.replaceRows. Each
 * plan row is stamped with today's date in TODAY_FORMAT. soapCall is the shared SOAP helper that
 * Login and LoadFiles also use, and RefreshTask inherits the progress dialog, message toast and
 * whenDone callback from ServiceTask.
 */
package com.application.bmc.haskanpharma.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fetches from the service what the screens read: the attendance types, contact radius and
 * geofencing flag into the preferences; contact points, doctors and today's plans into the database.
 */
public class RefreshData {

    /**
     * DayViewActivity formats today the same way to find the rows this class stamped, so the two
     * must stay in step.
     */
    public static final String TODAY_FORMAT = "MM/dd/yyyy";

    public RefreshData(Activity activity) {
        this(activity, null);
    }

    /** whenDone runs on the UI thread after the refresh ends, whether it worked or not. */
    public RefreshData(Activity activity, Runnable whenDone) {
        // Creating the object starts the task, and AsyncTask.execute has to be called on the UI
        // thread.
        new RefreshTask(activity, whenDone).execute();
    }

    /** Calls a method of the service at url and gives its result text. */
    public static String soapCall(String url, String method, String... namesAndValues) throws Exception {
        SoapObject request = new SoapObject("http://tempuri.org/", method);
        // The arguments alternate name and value, so ("username", u, "password", p) adds two
        // properties. An odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            request.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 write the request in the form .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        List<HeaderProperty> headerList = new ArrayList<>();
        // The "Connection: close" header asks the server to close the socket after each reply.
        headerList.add(new HeaderProperty("Connection", "close"));
        // The timeout is 120000 ms, two minutes, and the SOAP action is the namespace followed by
        // the method name.
        new HttpTransportSE(url, 120000).call("http://tempuri.org/" + method, envelope, headerList);
        // The result is expected to be a simple value; a structured reply fails the cast and the
        // exception goes to the caller.
        SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
        return response == null ? "" : response.toString();
    }

    /**
     * Turns each JSON object into a row. Only the listed columns that the object actually has are
     * copied, so missing ones get the table default ''. The extra name/value pairs are added to
     * every row, so "plandate", today gives each plan the same date.
     */
    private static List<ContentValues> rows(JSONArray array, String[] columns, String... extra) {
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            ContentValues row = new ContentValues();
            for (String column : columns) {
                if (object.has(column)) {
                    row.put(column, object.optString(column));
                }
            }
            for (int j = 0; j < extra.length; j += 2) {
                row.put(extra[j], extra[j + 1]);
            }
            rows.add(row);
        }
        return rows;
    }

    private static class RefreshTask extends ServiceTask {

        RefreshTask(Activity activity, Runnable whenDone) {
            super(activity, "Refreshing data, please wait.", whenDone);
        }

        @Override
        protected String doInBackground(Void... params) {
            SharedPreferences preferences = activity.getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
            try {
                String url = preferences.getString("MobileServiceUrl", ExtraClass.url) + "SchdulerDayView.asmx";
                JSONObject data = new JSONObject(soapCall(url, "getRefreshData", "empid", preferences.getString("empid", "")));

                SharedPreferences.Editor editor = preferences.edit();
                // The types are stored as numbered keys plus a count, so the count tells a reader
                // how many numbered pairs belong to the latest refresh.
                JSONArray types = data.getJSONArray("AttendanceTypes");
                editor.putInt("AttendanceTypeCount", types.length());
                for (int i = 0; i < types.length(); i++) {
                    editor.putString("AttendanceTypeName_" + i, types.getJSONObject(i).getString("name"));
                    editor.putString("AttendanceTypeID_" + i, types.getJSONObject(i).getString("id"));
                }
                // getInt and getBoolean throw when a key is missing, and because that happens
                // before commit, none of these preference changes is saved.
                editor.putInt("ContactRadius", data.getInt("ContactRadius"));
                editor.putBoolean("GeoFencing", data.getBoolean("GeoFencing"));
                editor.commit();

                // The date is taken when the refresh runs, so every plan from this pass is filed
                // under that day.
                String today = new SimpleDateFormat(TODAY_FORMAT).format(new Date());
                Database db = new Database(activity);
                db.open();
                // Each replaceRows is its own transaction. If a later array is missing, the tables
                // already replaced keep their new rows while the rest keep their old ones.
                db.replaceRows(Database.TABLE_CONTACT_POINTS, rows(data.getJSONArray("ContactPoints"), Database.CONTACT_POINT_COLUMNS));
                db.replaceRows(Database.TABLE_DOCTORS, rows(data.getJSONArray("Doctors"), Database.DOCTOR_COLUMNS));
                db.replaceRows(Database.TABLE_PLANS, rows(data.getJSONArray("Plans"), Database.PLAN_COLUMNS, "plandate", today));
                db.close();
                return "Data refreshed";
            } catch (Exception e) {
                return "Unable to Connect to Server.";
            }
        }
    }
}
