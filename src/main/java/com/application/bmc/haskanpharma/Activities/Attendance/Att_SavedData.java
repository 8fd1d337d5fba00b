/*
 * Lists the locally saved attendance records and lets the user upload a pending one to a SOAP
 * service. onCreate loads the records from Database into attlist and binds them through
 * Att_Adapter. Tapping a real row asks for confirmation and, for a record still marked
 * "UnExecuted", starts BackgroundTask with the row index. The task sends the record's fields to
 * the setAttendance method; on a "Successfully" reply it marks the record "Executed", saves it and
 * rebuilds the list, while every other reply or failure only shows a toast. Back and up navigation
 * both go to a day-view screen chosen by the stored level id.
 */
package com.application.bmc.haskanpharma.Activities.Attendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.application.bmc.haskanpharma.Activities.Database;
import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;
import com.application.bmc.haskanpharma.Activities.DayViewManager.DayViewManagerActivity;
import com.application.bmc.haskanpharma.Activities.ExtraClass;
import com.application.bmc.haskanpharma.Application.MainApplication;
import com.application.bmc.haskanpharma.ConnectivityAndDate.ConnectionDetector;
import com.application.bmc.haskanpharma.R;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Att_SavedData extends AppCompatActivity {

    Database db = new Database(this);

    List<Att_Model> attlist;

    Button back;

    ListView list;

    Att_Adapter adapter;

    SharedPreferences sharedpreferences;

    SharedPreferences settings_bmcService;

    ConnectionDetector cd;

    Boolean isInternetPresent = true;

    /**
     * Row chosen in the click listener; the dialog's Yes handler reads this field rather than the
     * click position, and the background task receives it as a string.
     */
    int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.saved_attendance);
        setTitle("Saved Activities");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cd = new ConnectionDetector(this);

        list = findViewById(R.id.list);

        settings_bmcService = MainApplication.getAppContext().getSharedPreferences(MainApplication.MyPREFERENCESappsetForICI_BmcService, MODE_PRIVATE);

        sharedpreferences = getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);

        // Records are read once, with the database opened only for the query and closed straight
        // after.
        db.open();
        attlist = db.getAllAtt();
        db.close();

        adapter = new Att_Adapter(Att_SavedData.this, attlist);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View v, final int position, long id) {

                // The adapter sets this flag as it binds rows; when the list holds only the "No
                // Data in Cache" placeholder it is false, so a tap does nothing and attlist, which
                // is empty then, is never indexed.
                if (ExtraClass.isOk) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Att_SavedData.this);
                    dialog.setTitle(attlist.get(position).type);
                    index = position;
                    dialog.setMessage("Are you sure you want to Send this now ?");
                    dialog.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {

                                    // Records already marked "Executed" by an earlier upload are
                                    // refused here, so this path sends a record only while its
                                    // status is "UnExecuted".
                                    if (attlist.get(index).status.equals("UnExecuted")) {

                                        new BackgroundTask(Att_SavedData.this).execute(String.valueOf(index));

                                    } else {
                                        Toast.makeText(getBaseContext(), "Already Saved", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    dialog.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    Dialog d = dialog.create();
                    // Touching outside the dialog does not dismiss it, so the user has to answer
                    // through its buttons.
                    d.setCanceledOnTouchOutside(false);
                    d.show();

                }

            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.my6, menu);

        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Hides nine entries of the shared menu on this screen; the welcome item shows the stored
        // username when one has been saved.
        menu.findItem(R.id.refresh).setVisible(false);
        menu.findItem(R.id.dayview).setVisible(false);
        menu.findItem(R.id.sampledetails).setVisible(false);
        menu.findItem(R.id.unplan).setVisible(false);
        menu.findItem(R.id.att1).setVisible(false);
        menu.findItem(R.id.newdoctors).setVisible(false);
        menu.findItem(R.id.savedata).setVisible(false);
        menu.findItem(R.id.about).setVisible(false);
        menu.findItem(R.id.logout).setVisible(false);

        if (sharedpreferences.contains("username")) {

            String username = sharedpreferences.getString("username", null);
            menu.findItem(R.id.welcome).setTitle(username);

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // att1 closes this screen, and the break leads to the shared return true after the
            // switch.
            case R.id.att1:
                finish();
                break;
            case R.id.menubottom:
                ExtraClass.BottomSheet(this);
            case R.id.logout:
                return true;
            case R.id.about:
                return true;
            case R.id.newdoctors:
                finish();
                return true;
            case R.id.sampledetails:
                finish();
            case R.id.refresh:
                return true;
            case R.id.settings:
                return true;
            case R.id.savedata:
                return true;
            case R.id.unplan:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // A missing lvlId reads as an empty string and so goes to DayViewManagerActivity; only the
        // exact value "rl6" leads to DayViewActivity. Either way this screen finishes, so it does
        // not stay on the back stack.
        if (!sharedpreferences.getString("lvlId", "").equals("rl6")) {

            startActivity(new Intent(this, DayViewManagerActivity.class));
            finish();

        } else {

            startActivity(new Intent(this, DayViewActivity.class));
            finish();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the action bar's up arrow through the same level-based navigation as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void stoppingServiceAndLogout() {

        // commit writes the flag synchronously, so it is stored before the method returns.
        settings_bmcService.edit().putBoolean("isUserLoginChecked", false).commit();
    }

    /**
     * Uploads one record off the main thread while a progress dialog that cannot be cancelled
     * covers the screen; it uses its own Database instance and touches views only through
     * runOnUiThread.
     */
    private class BackgroundTask extends AsyncTask<String, Void, Void> {

        Database db;

        private ProgressDialog dialog;

        public BackgroundTask(Att_SavedData activity) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            db = new Database(activity);
        }

        @Override

        protected void onPreExecute() {

            dialog.setMessage("Executing Activity, please wait.");
            dialog.show();
        }

        @Override
        protected void onPostExecute(final Void unused) {

            // The success and exception paths may already have dismissed the dialog from
            // doInBackground, hence the isShowing check.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }

        @Override

        protected Void doInBackground(String... params) {

            // Turning off keep-alive here and sending "Connection: close" below makes each call
            // use a fresh HTTP connection rather than a reused one.
            System.setProperty("http.keepAlive", "false");

            // The index is a position in attlist, the list loaded in onCreate, so the record sent
            // is the one the user tapped.
            int index = Integer.valueOf(params[0]);

            // The service file name is appended with no separator, so the stored base URL needs
            // its own trailing slash.
            String url = sharedpreferences.getString("MobileServiceUrl", ExtraClass.url) + "SchdulerDayView.asmx";

            String METHOD_NAME = "setAttendance";

            String NAMESPACE = "http://tempuri.org/";

            String SOAP_ACTION = NAMESPACE + METHOD_NAME;

            try {

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                // Property names have to match the service method's parameter names exactly; the
                // record's typeid goes as ID and its contactpointId as Othertype.
                request.addProperty("ID", attlist.get(index).typeid);//Type id
                request.addProperty("Datetime", attlist.get(index).st);//DateTime
                request.addProperty("lat", attlist.get(index).lat);//Latitude
                request.addProperty("lng", attlist.get(index).lng);//Longitude
                request.addProperty("description", attlist.get(index).description);//Description
                request.addProperty("empid", attlist.get(index).empid);//Empid

                request.addProperty("Othertype", attlist.get(index).contactpointId);//Contact point id

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // dotNet makes ksoap2 serialize the request in the form an ASP.NET web service
                // expects.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // 120000 ms gives the call up to two minutes before the transport times out, and
                // the catch block then reports a connection failure.
                HttpTransportSE httpTransport = new HttpTransportSE(url, 120000);

                List headerList = new ArrayList();
                headerList.add(new HeaderProperty("Connection", "close"));

                httpTransport.call(SOAP_ACTION, envelope, headerList);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                // A null reply shows no toast; onPostExecute then only dismisses the progress
                // dialog.
                if (response != null) {

                    if (response.toString().equals("Successfully")) {

                        // The status is changed on the object held in attlist itself, so a later
                        // tap on the same row is refused as "Already Saved" even though attlist is
                        // never reloaded.
                        Att_Model attModel = attlist.get(index);

                        attModel.status = "Executed";

                        db.open();

                        // The stored row is matched by the record's id, turned into a string for
                        // the update call.
                        db.updateAtt(attModel, attlist.get(index).id + "");

                        db.close();

                        runOnUiThread(new Runnable() {

                            public void run() {

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                Toast.makeText(getBaseContext(), "Your activity information has been sent successfully", Toast.LENGTH_LONG).show();

                                db.open();
                                List<Att_Model> allAtt = db.getAllAtt();
                                db.close();

                                // The new adapter shows a fresh list read from the database, while
                                // attlist keeps the original objects that later taps read.
                                adapter = new Att_Adapter(Att_SavedData.this, allAtt);

                                list.setAdapter(adapter);

                            }

                        });

                    } else if (response.toString().equals("AlreadysalesMeetingMarked")) {

                        // Each rejection reply below only shows a message; the record stays
                        // "UnExecuted" and can be sent again.
                        runOnUiThread(new Runnable() {

                            public void run() {

                                Toast.makeText(getBaseContext(), "Already Marked Activity", Toast.LENGTH_LONG).show();
                            }

                        });

                    } else if (response.toString().equals("AlreadyUseForSpoTraining")) {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                Toast.makeText(getBaseContext(), "Already Marked Activity", Toast.LENGTH_LONG).show();
                            }

                        });

                    } else if (response.toString().equals("AlreadyLeaveMarked")) {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                Toast.makeText(getBaseContext(), "Already Leave Marked", Toast.LENGTH_LONG).show();
                            }

                        });

                    } else if (response.toString().equals("NotAllow")) {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                Toast.makeText(getBaseContext(), "Meeting AttendanceActivity marked", Toast.LENGTH_LONG).show();
                            }

                        });

                    } else if (response.toString().equals("AlreadyMeetingStart")) {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                Toast.makeText(getBaseContext(), "Already Meeting AttendanceActivity marked", Toast.LENGTH_LONG).show();
                            }

                        });

                    } else if (response.toString().equals("Not Active")) {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                Toast.makeText(getBaseContext(), "Unable to save this AttendanceActivity type", Toast.LENGTH_LONG).show();
                            }

                        });

                    } else if (response.toString().equals("Leave")) {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                Toast.makeText(getBaseContext(), "Already leave marked", Toast.LENGTH_LONG).show();
                            }

                        });

                    } else if (response.toString().equals("DateNotMatch")) {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                Toast.makeText(getBaseContext(), "Due to date unable to execute Activity", Toast.LENGTH_LONG).show();
                            }

                        });

                    } else if (response.toString().equals("AlreadyContactPointMorningMarked")) {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                Toast.makeText(getBaseContext(), "Already Marked Morning Contact Point", Toast.LENGTH_LONG).show();
                            }

                        });

                    } else if (response.toString().equals("AlreadyContactPointEveningMarked")) {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                Toast.makeText(getBaseContext(), "Already Marked Evening Contact Point", Toast.LENGTH_LONG).show();
                            }

                        });

                    } else {

                        // Any reply not matched above ends here with a generic message and leaves
                        // the record unexecuted.
                        runOnUiThread(new Runnable() {

                            public void run() {
                                Toast.makeText(getBaseContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                            }

                        });
                    }
                }

            } catch (Exception e) {

                // Any exception while building, sending or reading the call lands here, including
                // a reply that is not a primitive value; the record keeps its status.
                runOnUiThread(new Runnable() {

                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        Toast.makeText(getBaseContext(), "Unable to Connect to Service.", Toast.LENGTH_LONG).show();
                    }

                });

            }

            // onPostExecute receives this null and only closes the dialog if it is still showing.
            return null;
        }

    }

}
