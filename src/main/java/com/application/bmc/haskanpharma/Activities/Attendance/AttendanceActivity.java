/*
 * Records the execution of a field activity: the user picks an activity type (and, for type ids 10
 * and 11, a contact point), adds a description and presses the send button. onClick checks the
 * choices, refuses a type already recorded for today in the local database, and then does one of
 * two things. It either sends the record with the current fused location through the SOAP
 * setAttendance call on a BackgroundTask, or it waits in GPSLocation for a fresh
 * SmartLocationManager fix and stores the record locally as UnExecuted. A GoogleApiClient,
 * connected in onStart and disconnected in onStop, keeps mLastLocation current through location
 * updates, and contact-point records must pass checkInRange against a radius and a geofencing flag
 * from shared preferences. Each path that stores a record ends by opening DayViewActivity and
 * finishing this activity.
 */
package com.application.bmc.haskanpharma.Activities.Attendance;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.application.bmc.haskanpharma.Activities.Database;
import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;
import com.application.bmc.haskanpharma.Activities.DayViewManager.DayViewManagerActivity;
import com.application.bmc.haskanpharma.Activities.ExtraClass;
import com.application.bmc.haskanpharma.Application.MainApplication;
import com.application.bmc.haskanpharma.ConnectivityAndDate.ConnectionDetector;
import com.application.bmc.haskanpharma.Models.CpModel;
import com.application.bmc.haskanpharma.R;
import com.application.bmc.haskanpharma.Utils.LocationManagerInterface;
import com.application.bmc.haskanpharma.Utils.SmartLocationManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The activity is its own Google API connection callback, fused-location listener and send-button
 * click handler, so the callbacks below all work on the fields of this one instance.
 */
public
class AttendanceActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener {
    /**
     * The offline record starts with these coordinates; in this class only updateWithNewLocation
     * writes them, and GPSLocation replaces them in the record with its own fix before storing it.
     */
    double lat, lng;
    EditText desc;
    Spinner type, contactPoint;
    Database db;
    Context cnt;
    FloatingActionButton send;
    Location location;
    LinearLayout llContactPoint;
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private static final String TAG = "AttendanceActivity";
    private LocationRequest mLocationRequest;
    double latitude = 0;
    double longitude = 0;
    private GoogleApiClient mGoogleApiClient;
    LocationManager locationManager;
    private static int UPDATE_INTERVAL = 7 * 1000; // 7 sec
    private static int FASTEST_INTERVAL = 2500; // 2.5 sec
    private static int DISPLACEMENT = 3; // 3 meters
    LocationRequest locationRequest;
    /**
     * Refreshed from ConnectionDetector each time Yes is pressed, so the initial true is
     * overwritten before it is ever read.
     */
    Boolean isInternetPresent = true;
    SharedPreferences sharedpreferences, settings_bmcService;
    /**
     * Backs the contact point spinner position for position: index 0 is the placeholder added by
     * fillContactPoint with contact id -1, so the selected position indexes this list directly.
     */
    ArrayList<CpModel> contactPointList=new ArrayList<>();
    ArrayList<String> contactPointId = new ArrayList<>();
    ArrayList<String> contactPointName = new ArrayList<>();
    ConnectionDetector cd;
    /**
     * Last fused fix, written by onLocationChanged and replaced by getLastLocation when Yes is
     * pressed; null until a fix exists.
     */
    private Location mLastLocation;
    /**
     * Holds the distance from the last checkInRange call that got past the missing-coordinate
     * checks; being static, it is shared by all instances of the activity.
     */
    public static float distanceInMeters ;
    /**
     * Views and preferences are bound first because filldropdown, called after the database is
     * created, reads sharedpreferences for the types and db for the contact points. The Google
     * client is built only when checkPlayServices returns true; otherwise mGoogleApiClient stays
     * null, which onStart, onStop and the Yes handler test for.
     */
    @Override
    protected
    void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_attendance);
        setTitle ("Activity Execution");
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        type = findViewById (R.id.type);
        desc = findViewById (R.id.desc);
        contactPoint= findViewById (R.id.contact_point);
        llContactPoint = findViewById (R.id.llContact_point);
        send = findViewById (R.id.sendbutton);
        settings_bmcService = MainApplication.getAppContext ().getSharedPreferences (MainApplication.MyPREFERENCESappsetForICI_BmcService, MODE_PRIVATE);
        sharedpreferences = getSharedPreferences (ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);

        if (checkPlayServices ()) {
            // Building the GoogleApi client
            buildGoogleApiClient ();
            createLocationRequest ();
        }
        locationManager = (LocationManager) getSystemService (Context.LOCATION_SERVICE);
        // Lifts all StrictMode thread checks on the main thread, so disk and network calls made
        // there are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder ().permitAll ().build ();
        StrictMode.setThreadPolicy (policy);
        db = new Database (this);
        cd = new ConnectionDetector (AttendanceActivity.this);
        filldropdown ();
        send.setOnClickListener (this);
        hideKeyboard();
    }

    /**
     * Only clears focus from the focused view, if there is one; it makes no InputMethodManager
     * call, so whether the soft keyboard closes depends on how the framework reacts to the focus
     * change.
     */
    public
    void hideKeyboard () {
        if (getCurrentFocus () != null) {
            getCurrentFocus ().clearFocus ();
        }
    }

    @Override
    public
    boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater ().inflate (R.menu.my5, menu);
        return true;
    }

    /**
     * Hides each listed item of the shared menu on this screen and, when a username is stored,
     * shows it as the title of the welcome item; this runs each time the menu is prepared, so a
     * changed username shows on the next prepare.
     */
    @Override
    public
    boolean onPrepareOptionsMenu (Menu menu) {
        menu.findItem (R.id.refresh).setVisible (false);
        menu.findItem (R.id.dayview).setVisible (false);
        menu.findItem (R.id.weather).setVisible (false);
        menu.findItem (R.id.sampledetails).setVisible (false);
        menu.findItem (R.id.unplan).setVisible (false);
        menu.findItem (R.id.att1).setVisible (false);
        menu.findItem (R.id.newdoctors).setVisible (false);
        menu.findItem (R.id.savedata).setVisible (false);
        menu.findItem (R.id.depots).setVisible (false);
        menu.findItem (R.id.about).setVisible (false);
        menu.findItem (R.id.logout).setVisible (false);

        if (sharedpreferences.contains ("username")) {
            String username = sharedpreferences.getString ("username", null);
            menu.findItem (R.id.welcome).setTitle (username);
        }
        return true;
    }

    @Override
    public
    boolean onOptionsItemSelected (MenuItem item) {
        // Handle item selection
        switch (item.getItemId ()) {
            // These items are consumed with no action, so selecting one does nothing on this
            // screen.
            case R.id.logout:
            case R.id.depots:
            case R.id.about:
            case R.id.dayview:
                return true;
            // Only menubottom has an action here: it opens the shared bottom sheet.
            case R.id.menubottom:
                ExtraClass.BottomSheet (AttendanceActivity.this);
                return true;
            case R.id.savedata:
            case R.id.refresh:
            case R.id.settings:
            case R.id.weather:
            case R.id.sampledetails:
            case R.id.unplan:
            case R.id.newdoctors:
                return true;
            // Unlisted items, including home, fall through to the base class.
            default:
                return super.onOptionsItemSelected (item);
        }
    }

    /**
     * Fills both spinners; FillType also installs the listener that shows or hides the contact
     * point row.
     */
    public
    void filldropdown () {
        FillType ();
        fillContactPoint();
    }

    /**
     * Parallel lists filled by FillDoctors: index 0 of each is the placeholder and index i+1 holds
     * row i of the doctor query.
     */
    List<String> docname = new ArrayList<> ();
    List<String> docadd = new ArrayList<> ();
    List<String> docId = new ArrayList<> ();
    List<String> docType = new ArrayList<> ();
    List<String> doccode = new ArrayList<> ();
    /**
     * typeNames and typeid run parallel to the type spinner's positions: typeNames holds the shown
     * labels and typeid the id at the same index.
     */
    List<String> typeNames = new ArrayList<> ();
    List<String> typeid = new ArrayList<> ();

    /**
     * Builds each label from columns 0, 1 and 5 of a getAllDoctorsOfEmployee row joined with
     * hyphens, and keeps columns 0, 3, 2 and 4 in doccode, docadd, docId and docType. It puts the
     * labels on the type spinner with a listener that does nothing, replacing whatever adapter
     * that spinner had.
     */
    private
    void FillDoctors () {
        docname = new ArrayList<> ();
        doccode = new ArrayList<> ();
        docadd = new ArrayList<> ();
        docId = new ArrayList<> ();
        docname.add (0, "Select Doctor");
        doccode.add (0, "Select Doctor");
        docadd.add (0, "Select Doctor");
        docId.add (0, "Select Doctor");
        docType.add (0, "Select Doctor");

        db.open ();
        List<List<String>> data;

        data = db.getAllDoctorsOfEmployee ();
        db.close ();
        for (int i = 0; i < data.size (); i++) {
            List<String> newdata = data.get (i);
            docname.add (newdata.get (0) + "-" + newdata.get (1) + "-" + newdata.get (5));
            doccode.add (newdata.get (0));
            docadd.add (newdata.get (3));
            docId.add (newdata.get (2));
            docType.add (newdata.get (4));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<> (AttendanceActivity.this, R.layout.spinner_item, docname);
        dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        type.setPrompt ("Select Doctor");
        type.setAdapter (dataAdapter);
        type.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {
            @Override
            public
            void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public
            void onNothingSelected (AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads the count, then each name and id, from sharedpreferences under indexed keys. For a
     * count of 2 the labels become the placeholder, AttendanceTypeName_0 and AttendanceTypeName_1,
     * and spinner position 2 maps to AttendanceTypeID_1. A missing count gives 0 and leaves only
     * the placeholder; a missing name or id gives an empty string.
     */
    private
    void FillType () {
        typeNames = new ArrayList<> ();
        typeid = new ArrayList<> ();
        typeNames.add (0, "Select Type");
        typeid.add (0, "Select Type");
        int typeCount = sharedpreferences.getInt ("AttendanceTypeCount", 0);
        for (int i = 0; i < typeCount; i++) {
            String name = sharedpreferences.getString ("AttendanceTypeName_" + i, "");
            typeNames.add (name);
            String id = sharedpreferences.getString ("AttendanceTypeID_" + i, "");
            typeid.add (id);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<> (AttendanceActivity.this, R.layout.spinner_item, typeNames);
        // attaching data adapter to spinner
        type.setPrompt ("Select Type");
        type.setAdapter (dataAdapter);
        // For the placeholder at position 0, typeid holds Select Type, which matches neither id,
        // so the contact point row is hidden.
        type.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {
            @Override
            public
            void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
                // Contact point is only needed for types 10 and 11
                if(typeid.get(position).equals("10") || typeid.get(position).equals("11")){
                    llContactPoint.setVisibility(View.VISIBLE);
                }else {
                  llContactPoint.setVisibility(View.GONE);
                }
            }

            @Override
            public
            void onNothingSelected (AdapterView<?> parent) {

            }
        });
    }

    /**
     * Replaces contactPointList with the rows from getContactPoints and inserts a placeholder with
     * id -1 at index 0, so spinner position p maps to contactPointList.get(p) and an unchosen
     * contact point sends -1. The ArrayAdapter shows each CpModel through its toString.
     */
    private
    void fillContactPoint() {
        contactPointList = new ArrayList<>();
        contactPointId=new ArrayList<>();
        db.open();
        contactPointList= db.getContactPoints();
        db.close();
        CpModel model=new CpModel();
        model.setContactName("Select Contact Point");
        model.setContactId("-1");
        contactPointList.add(0,model);
        ArrayAdapter<CpModel> dataAdapter = new ArrayAdapter<CpModel>(AttendanceActivity.this, R.layout.spinner_item, contactPointList);
        // attaching data adapter to spinner
        contactPoint.setPrompt("Select Contact Point");
        contactPoint.setAdapter(dataAdapter);
    }


    /**
     * Does not call super: it opens DayViewActivity when lvlId is rl6 and DayViewManagerActivity
     * for any other value, including a missing one, and finishes this activity in both cases.
     */
    @Override
    public
    void onBackPressed () {
        if (!sharedpreferences.getString ("lvlId", "").equals ("rl6")) {
            Intent dayView = new Intent (this, DayViewManagerActivity.class);
            startActivity (dayView);
            finish ();
        } else {
            Intent dayView = new Intent (this, DayViewActivity.class);
            startActivity (dayView);
            finish ();
        }
    }

    /**
     * The up arrow takes the same route as back, and the base class is still called afterwards.
     */
    @Override
    public
    boolean onSupportNavigateUp () {
        onBackPressed ();
        return super.onSupportNavigateUp ();
    }

    @Override
    public
    void onClick (View view) {
        if (view.getId () == R.id.sendbutton) {
            LocationManager manager = (LocationManager) getSystemService (Context.LOCATION_SERVICE);
            // Both GPS and network providers must be on to start, though the later save paths
            // accept either one.
            if (manager.isProviderEnabled (LocationManager.GPS_PROVIDER) && manager.isProviderEnabled (LocationManager.NETWORK_PROVIDER)) {
                // Position 0 is the placeholder, so an unchosen type stops here.
                if (type.getSelectedItemPosition () == 0) {
                    alert ("Provide AttendanceActivity Type");
                    return;
                }

                // Type ids 10 and 11 also need a real contact point; these are the same ids that
                // make the contact row visible.
                if(typeid.get (type.getSelectedItemPosition ()).equals("10")||typeid.get (type.getSelectedItemPosition ()).equals("11")){
                    if(contactPoint.getSelectedItemPosition()==0){
                        alert ("Provide Contact Point");
                        return;
                    }
                }

                try {
                    // format stamps the record with date and time; format2 gives the date alone,
                    // whose split yields month at index 0, day at 1 and year at 2, so the history
                    // lookup below receives day, month, year in that order.
                    DateFormat format = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
                    DateFormat format2 = new SimpleDateFormat ("MM/dd/yyyy");
                    Date date = new Date ();
                    String Date_Currentdate = format2.format (date);
                    String datearray[] = format2.format (date).split ("/");
                    db.open ();
                    // The empid and all date parts pass through Integer.valueOf. An empty or
                    // non-numeric empid throws, and the catch below logs it and says so.
                    String check = db.checkCallHistoryForToday (Integer.valueOf (sharedpreferences.getString ("empid", "")), Integer.valueOf (datearray[1]), Integer.valueOf (datearray[0]), Integer.valueOf (datearray[2]),Integer.valueOf(typeid.get(type.getSelectedItemPosition())));
                    db.close ();
                    // Any non-empty result means this type already has a history entry for today,
                    // so nothing is sent.
                    if (!check.equals ("")) {
                        Toast.makeText (AttendanceActivity.this, "You had already execute activity" ,Toast.LENGTH_LONG).show ();
                    } else {
                        // Yes sends now when online and saves locally when offline; the negative
                        // button always saves locally.
                        AlertDialog.Builder builder = new AlertDialog.Builder (AttendanceActivity.this);
                        builder.setTitle ("Execute Activity");
                        builder.setMessage ("Are you sure you want to send this now Or save it for later ? ");
                        builder.setPositiveButton ("Yes", new DialogInterface.OnClickListener () {
                            public
                            void onClick (DialogInterface dialog, int which) {
                                // Connectivity is tested when Yes is pressed, not when send was
                                // pressed.
                                isInternetPresent = cd.isConnectingToInternet ();
                                if (isInternetPresent) {
                                    // Takes the client's last known location, which replaces the
                                    // value from onLocationChanged; with no client the field
                                    // becomes null and the location toast is shown.
                                    mLastLocation = mGoogleApiClient == null ? null : LocationServices.FusedLocationApi.getLastLocation (mGoogleApiClient);

                                    if (mLastLocation != null) {
                                        double lat = mLastLocation.getLatitude ();
                                        double lng = mLastLocation.getLongitude ();
                                        // The range check depends only on the contact spinner
                                        // position, so a contact point left chosen after switching
                                        // to another type is still checked and its id still sent.
                                        if(contactPoint.getSelectedItemPosition()>0){
                                            boolean allowExecution = checkInRange(lat,lng);
                                            if(!allowExecution){
                                                alert("Unable to execute the Contact Point since you're out of range ");
                                                return;
                                            }
                                        }
                                        // Order read by Insert: 0 empid, 1 description, 2 type
                                        // label, 3 type id, 4 latitude, 5 longitude, 6 date and
                                        // time, 7 date alone, 8 contact id; with no contact point
                                        // chosen, index 8 is -1.
                                        new BackgroundTask (AttendanceActivity.this).execute (sharedpreferences.getString ("empid", ""), desc.getText ().toString (), type.getSelectedItem ().toString (), typeid.get (type.getSelectedItemPosition ()), String.valueOf (lat), String.valueOf (lng), format.format (date), Date_Currentdate,contactPointList.get(contactPoint.getSelectedItemPosition()).getContactId());
                                    } else {
                                        Toast.makeText (AttendanceActivity.this, "Couldn't get the location. " + "Make sure location is enabled on the device", Toast.LENGTH_LONG).show ();
                                    }
                                } else {
                                    // Offline, either provider is enough; the record starts with
                                    // the activity's lat and lng fields and the UnExecuted status,
                                    // and GPSLocation replaces the coordinates with a fresh fix
                                    // before storing it.
                                    LocationManager manager = (LocationManager) getSystemService (Context.LOCATION_SERVICE);
                                    if (manager.isProviderEnabled (LocationManager.GPS_PROVIDER) || manager.isProviderEnabled (LocationManager.NETWORK_PROVIDER)) {
                                        String empid = sharedpreferences.getString ("empid", "");
                                        String typeName = type.getSelectedItem ().toString ();
                                        String givenDateString = format.format (date);
                                        String lat = String.valueOf (AttendanceActivity.this.lat);
                                        String lng = String.valueOf (AttendanceActivity.this.lng);
                                        String description = desc.getText ().toString ();

                                        String selectedTypeId = typeid.get (type.getSelectedItemPosition ());
                                        String contactId = contactPointList.get(contactPoint.getSelectedItemPosition()).getContactId();

                                        Att_Model record = new Att_Model (empid, typeName, selectedTypeId, givenDateString, "UnExecuted", lat, lng, description,contactId);
                                        new GPSLocation (record).execute ();
                                    } else {
                                        Toast.makeText (AttendanceActivity.this, "Couldn't get the location. " + "Make sure location is enabled on the device", Toast.LENGTH_LONG).show ();
                                    }
                                }
                            }
                        });
                        // Saving for later builds the same UnExecuted record as the offline
                        // branch, whatever the connectivity.
                        builder.setNegativeButton ("Save it for Later.", new DialogInterface.OnClickListener () {
                            public
                            void onClick (DialogInterface dialog, int which) {
                                LocationManager manager = (LocationManager) getSystemService (Context.LOCATION_SERVICE);
                                if (manager.isProviderEnabled (LocationManager.GPS_PROVIDER) || manager.isProviderEnabled (LocationManager.NETWORK_PROVIDER)) {

                                    String empid = sharedpreferences.getString ("empid", "");
                                    String typeName = type.getSelectedItem ().toString ();
                                    String givenDateString = format.format (date);
                                    String lat = String.valueOf (AttendanceActivity.this.lat);
                                    String lng = String.valueOf (AttendanceActivity.this.lng);
                                    String description = desc.getText ().toString ();

                                    String selectedTypeId = typeid.get (type.getSelectedItemPosition ());
                                    String contactId = contactPointList.get(contactPoint.getSelectedItemPosition()).getContactId();

                                    Att_Model record = new Att_Model (empid, typeName, selectedTypeId, givenDateString, "UnExecuted", lat, lng, description,contactId);
                                    new GPSLocation (record).execute ();
                                } else {
                                    Toast.makeText (AttendanceActivity.this, "Couldn't get the location. " + "Make sure location is enabled on the device", Toast.LENGTH_LONG).show ();
                                }
                            }
                        });
                        builder.show ();
                    }
                } catch (Exception e) {
                    // Only errors from the history lookup and dialog setup land here; the button
                    // handlers run later, when pressed, outside this try.
                    Log.e (TAG, "Unable to execute activity", e);
                    alert ("Unable to execute Activity: " + e.getMessage ());
                }
            } else {
                // The dialog cannot be closed by an outside touch, by cancel or by back, since
                // onKey consumes KEYCODE_BACK; the only way out is OK, which opens location
                // settings and finishes this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder (this);
                builder.setTitle ("Location Services Not Active");
                builder.setMessage ("Please enable Location Services and GPS");
                builder.setPositiveButton ("OK", new DialogInterface.OnClickListener () {
                    public
                    void onClick (DialogInterface dialogInterface, int i) {
                        // Show location settings when the user acknowledges the alert dialog
                        Intent intent = new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity (intent);
                        finish ();
                    }
                });
                Dialog alertDialog = builder.create ();
                alertDialog.setCanceledOnTouchOutside (false);
                alertDialog.setCancelable (false);
                alertDialog.setOnKeyListener (new DialogInterface.OnKeyListener () {
                    @Override
                    public
                    boolean onKey (DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
                alertDialog.dismiss ();
                alertDialog.show ();
            }
        }
    }


    /**
     * Copies a non-null location into lat and lng, the fields the offline record starts from; a
     * null location keeps the previous values, which start at 0.
     */
    private
    void updateWithNewLocation (Location location) {
        if (location != null) {
            lat = location.getLatitude ();
            lng = location.getLongitude ();
        }
    }

    /**
     * Runs on BackgroundTask's worker thread, so each toast is posted through runOnUiThread. It
     * calls setAttendance on SchdulerDayView.asmx under the stored MobileServiceUrl, or
     * ExtraClass.url when none is stored, and maps each known reply string to a message. Only the
     * reply Successfully stores an Executed record and a history entry; a null response or any
     * other reply stores nothing.
     */
    void Insert (String s[]) {
        // Turns off HTTP keep-alive for the process, matching the Connection: close header sent
        // with the call.
        System.setProperty ("http.keepAlive", "false");
        String url = sharedpreferences.getString ("MobileServiceUrl", ExtraClass.url) + "SchdulerDayView.asmx";
        try {
            String SOAP_ACTION = "http://tempuri.org/" + "setAttendance";
            final SoapObject request = new SoapObject ("http://tempuri.org/", "setAttendance");
            // The request fields come from the array built in onClick: type id, timestamp,
            // coordinates, description, empid, and the contact id as Othertype.
            request.addProperty ("ID", s[3]);
            request.addProperty ("Datetime", s[6]);
            request.addProperty ("lat", s[4]);
            request.addProperty ("lng", s[5]);
            request.addProperty ("description", s[1]);
            request.addProperty ("empid", s[0]);
            request.addProperty ("Othertype", s[8]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
            //Need to make this as .NET for date time conversion and handling
            envelope.dotNet = true;
            envelope.setOutputSoapObject (request);
            // The second argument is the transport timeout in milliseconds; 120000 gives the call
            // two minutes.
            HttpTransportSE httpTransport = new HttpTransportSE (url, 120000);
            List<HeaderProperty> headerList = new ArrayList<HeaderProperty> ();
            headerList.add (new HeaderProperty ("Connection", "close"));
            httpTransport.call (SOAP_ACTION, envelope, headerList);

            // The cast expects a primitive reply; any other reply type throws and is handled by
            // the catch below like a failed connection.
            final SoapPrimitive response = (SoapPrimitive) envelope.getResponse ();
            if (response != null) {
                if (response.toString ().equals ("Successfully")) {
                    // s[7] is MM/dd/yyyy, so the history entry gets day, month and year from
                    // indexes 1, 0 and 2; this entry is what stops a second send of this type
                    // today at the check in onClick.
                    String datearray[] = s[7].split ("/");
                    db.open ();
                    db.insertCallHistoryForToday (Integer.valueOf (sharedpreferences.getString ("empid", "")), Integer.valueOf (s[3]), Integer.valueOf (datearray[1]), Integer.valueOf (datearray[0]), Integer.valueOf (datearray[2]));
                    db.close ();
                    db.open ();
                    // Att_Model takes empid, type label, type id, timestamp, status, lat, lng,
                    // description and contact id, the same order used in onClick.
                    db.addAtt (new Att_Model (s[0], s[2], s[3], s[6], "Executed", s[4], s[5], s[1],s[8]));
                    db.close ();
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Your activity information has been sent successfully.");
                        }
                    });
                    // Only success leaves for DayViewActivity; each other reply keeps the user on
                    // this screen.
                    Intent dayView = new Intent (AttendanceActivity.this, DayViewActivity.class);
                    startActivity (dayView);
                    finish ();
                } else if (response.toString ().equals ("AlreadysalesMeetingMarked")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Already Marked Activity");
                        }
                    });
                } else if (response.toString ().equals ("AlreadyUseForSpoTraining")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Already Marked Activity");
                        }
                    });
                } else if (response.toString ().equals ("AlreadyUseForHalfDayLeave")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Already Marked Half Day Leave");
                        }
                    });
                } else if (response.toString ().equals ("AlreadyLeaveMarked")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Already Leave Marked");
                        }
                    });
                } else if (response.toString ().equals ("NotAllow")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Meeting AttendanceActivity marked");
                        }
                    });
                } else if (response.toString ().equals ("AlreadyMeetingStart")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Already Meeting AttendanceActivity marked");
                        }
                    });
                } else if (response.toString ().equals ("Not Active")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Unable to save this AttendanceActivity type");
                        }
                    });
                } else if (response.toString ().equals ("Leave")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Already leave marked");
                        }
                    });
                } else if (response.toString ().equals ("DateNotMatch")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Due to date unable to execute Activity");
                        }
                    });
                } else if (response.toString ().equals ("AlreadyContactPointMorningMarked")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Already Marked Morning Contact Point");
                        }
                    });
                } else if (response.toString ().equals ("AlreadyContactPointEveningMarked")) {
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Already Marked Evening Contact Point");
                        }
                    });
                } else {
                    // Unknown reply text, including an empty one, ends here.
                    runOnUiThread (new Runnable () {
                        public
                        void run () {
                            alert ("Something Went Wrong");
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Server unreachable: keep the record locally as unexecuted
            String datearray[] = s[7].split ("/");
            // Stores the same history entry and record as the success branch but with status
            // UnExecuted, so the check in onClick also blocks a second attempt of this type today.
            // Any exception from the try lands here, including one from the local writes after a
            // Successfully reply.
            db.open ();
            db.insertCallHistoryForToday (Integer.valueOf (sharedpreferences.getString ("empid", "")), Integer.valueOf (s[3]), Integer.valueOf (datearray[1]), Integer.valueOf (datearray[0]), Integer.valueOf (datearray[2]));
            db.close ();
            db.open ();
            db.addAtt (new Att_Model (s[0], s[2], s[3], s[6], "UnExecuted", s[4], s[5], s[1],s[8]));
            db.close ();

            runOnUiThread (new Runnable () {
                public
                void run () {
                    alert ("Unable to Connect to Server.  This Saved in your Local Database");
                }
            });
            Intent dayView = new Intent (AttendanceActivity.this, DayViewActivity.class);
            startActivity (dayView);
            finish ();
        }
    }

    public
    void alert (String message) {
        // Each user message in this class is a long toast; callers off the main thread wrap it in
        // runOnUiThread.
        Toast.makeText (AttendanceActivity.this, message, Toast.LENGTH_LONG).show ();
    }

    @Override
    protected
    void onStart () {
        // Connecting leads to onConnected, which starts the location updates; the null check
        // covers the case where checkPlayServices returned false in onCreate.
        super.onStart ();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect ();
        }
    }

    @Override
    protected
    void onResume () {
        // Re-checks Play services on each resume, so the update dialog comes back until the user
        // resolves it; the client is not rebuilt here.
        super.onResume ();
        checkPlayServices ();
    }

    @Override
    protected
    void onStop () {
        super.onStop ();
        // onStart connects again, and onConnected asks for the updates again.
        if (mGoogleApiClient != null) {
            // removeLocationUpdates is only called on a connected client.
            if (mGoogleApiClient.isConnected ()) {
                stopLocationUpdates ();
            }
            mGoogleApiClient.disconnect ();
        }
    }

    @Override
    protected
    void onPause () {
        super.onPause ();
    }

    /**
     * Creating google api client object
     */
    protected
    synchronized void buildGoogleApiClient () {
        // Registers this activity for connection callbacks and failures and adds only the
        // LocationServices API; nothing connects until onStart.
        mGoogleApiClient = new GoogleApiClient.Builder (this).addConnectionCallbacks (this).addOnConnectionFailedListener (this).addApi (LocationServices.API).build ();
    }

    /**
     * Creating location request object
     */
    protected
    void createLocationRequest () {
        // With these settings, fused updates arrive about every UPDATE_INTERVAL, never faster than
        // FASTEST_INTERVAL, and only after the device moves DISPLACEMENT metres.
        mLocationRequest = new LocationRequest ();
        mLocationRequest.setInterval (UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval (FASTEST_INTERVAL);
        mLocationRequest.setPriority (LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement (DISPLACEMENT);
    }

    /**
     * Method to verify google play services on the device
     */
    private
    boolean checkPlayServices () {
        // Returns false only for SERVICE_VERSION_UPDATE_REQUIRED; SUCCESS and every other code
        // return true, so onCreate still builds the client for them. A recoverable update shows a
        // dialog that cannot be dismissed, and an unrecoverable one closes the activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable (this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            if (GooglePlayServicesUtil.isUserRecoverableError (resultCode)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog (resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.setCancelable (false);
                dialog.setCanceledOnTouchOutside (false);
                dialog.show ();
            } else {
                Toast.makeText (getApplicationContext (), "This device is not supported.", Toast.LENGTH_LONG).show ();
                finish ();
            }
            return false;
        }
        return true;
    }

    /*
     * Starting the location updates
     * */
    protected
    void startLocationUpdates () {
        // Returns without requesting updates when neither fine nor coarse location is granted; no
        // permission is requested here, so onLocationChanged then never runs.
        if (ActivityCompat.checkSelfPermission (this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission (this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates go to onLocationChanged on this activity, using the request built in
        // createLocationRequest.
        LocationServices.FusedLocationApi.requestLocationUpdates (mGoogleApiClient, mLocationRequest, this);

    }

    /**
     * Stopping location updates
     */
    protected
    void stopLocationUpdates () {
        LocationServices.FusedLocationApi.removeLocationUpdates (mGoogleApiClient, this);
    }

    @Override
    public
    void onConnectionFailed (ConnectionResult connectionResult) {
        // Failures are only logged; no retry is made here.
        Log.i (TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode ());

    }

    @Override
    public
    void onConnected (@Nullable Bundle bundle) {
        startLocationUpdates ();
    }

    @Override
    public
    void onConnectionSuspended (int i) {
        // Reconnects at once after a suspension; onConnected then starts the updates again.
        mGoogleApiClient.connect ();
    }

    @Override
    public
    void onLocationChanged (Location location) {
        // Keeps only the most recent fix, for the Yes handler to read.
        mLastLocation = location;
    }

    public
    void stoppingServiceAndLogout () {

        // commit writes the flag synchronously, so the cleared login flag is on disk before the
        // method returns.
        settings_bmcService.edit ().putBoolean ("isUserLoginChecked", false).commit ();

    }

    /**
     * Decides whether the selected contact point may be executed from the given position. Points
     * missing a stored coordinate (null or empty), or stored as 0 and 0, always pass.
     */
    public
    boolean checkInRange (double latitude, double longitude){
        // Reads as: either value null, or both values 0, or either value empty, since && binds
        // tighter than ||; a single 0 coordinate does not pass here. The null tests come first, so
        // equals is never called on a null value.
        if ((contactPointList.get(contactPoint.getSelectedItemPosition()).getLatitude()==null || contactPointList.get(contactPoint.getSelectedItemPosition()).getLongitude()==null)|| contactPointList.get(contactPoint.getSelectedItemPosition()).getLongitude().equals("0") && contactPointList.get(contactPoint.getSelectedItemPosition()).getLatitude().equals("0") || contactPointList.get(contactPoint.getSelectedItemPosition()).getLongitude().equals("") ||  contactPointList.get(contactPoint.getSelectedItemPosition()).getLatitude().equals("")){
            return  true;
        }

        Location contactPointLoc = new Location("");
        // A non-numeric stored coordinate makes parseDouble throw NumberFormatException out of
        // this method.
        contactPointLoc.setLatitude(Double.parseDouble(contactPointList.get(contactPoint.getSelectedItemPosition()).getLatitude()));
        contactPointLoc.setLongitude(Double.parseDouble(contactPointList.get(contactPoint.getSelectedItemPosition()).getLongitude()));

        Location currentLoc = new Location("");
        currentLoc.setLatitude(latitude);
        currentLoc.setLongitude(longitude);
        // distanceTo gives the distance in metres between the stored point and the given position.
        distanceInMeters = contactPointLoc.distanceTo(currentLoc);
         // With no ContactRadius stored the radius is 0 and no distance passes, leaving only the
         // GeoFencing flag. For a radius of 200, a distance of 150 passes, while a distance of 250
         // passes only when GeoFencing is true.
         int radius = sharedpreferences.getInt ("ContactRadius", 0);
        if(distanceInMeters<radius){
            return  true;
        }else if(sharedpreferences.getBoolean("GeoFencing",false)){
            return  true;
        }else {
            return false;
        }

    }

    /**
     * Gets a fresh fix for a record saved locally: onPreExecute starts fetching, locationFetched
     * stores the coordinates, doInBackground waits for them, and onPostExecute fills in the
     * record, checks the contact range and stores it.
     */
    public
    class GPSLocation extends AsyncTask<Void, Void, ArrayList<String>> implements LocationManagerInterface {
        ProgressDialog progressDialog;
        // Written by locationFetched on the UI thread and read by the wait in doInBackground.
        volatile double latitude = 0;
        volatile double longitude = 0;
        Att_Model data;
        SmartLocationManager mLocationManager;

        GPSLocation (Att_Model data) {
            this.data = data;
            // This task is passed as the LocationManagerInterface, so fixes arrive in
            // locationFetched.
            mLocationManager =new SmartLocationManager(AttendanceActivity.this, AttendanceActivity.this, this, 0, 100, 10000L, 1000L,0);
        }

        @Override
        protected
        void onPreExecute () {
            super.onPreExecute ();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog (AttendanceActivity.this);
            progressDialog.setCancelable (false);
            progressDialog.setMessage ("Processing...");
            progressDialog.setProgressStyle (ProgressDialog.STYLE_SPINNER);
            progressDialog.show ();
            mLocationManager.startLocationFetching();


        }

        @Override
        protected
        void onProgressUpdate (Void... values) {
            super.onProgressUpdate (values);
        }

        @Override
        protected
        void onPostExecute (ArrayList<String> result) {
            // Dismisses the dialog and stops fetching before the range check, so an out-of-range
            // result also ends the location requests.
            AttendanceActivity.this.runOnUiThread (new Runnable () {
                public
                void run () {
                    if (progressDialog != null && progressDialog.isShowing ()) {
                        progressDialog.dismiss ();
                    }
                    mLocationManager.abortLocationFetching();
                }
            });
            // result holds latitude at 0 and longitude at 1 as strings, replacing the coordinates
            // the record was built with.
            data.lat = result.get (0);
            data.lng = result.get (1);

            // An out-of-range contact point is not stored, and the user stays on this screen.
            if(contactPoint.getSelectedItemPosition()>0) {
                boolean allowExecution = checkInRange(Double.parseDouble(data.lat), Double.parseDouble(data.lng));
                if (!allowExecution) {
                    alert("Unable to execute the Contact Point since you're out of range ");
                    return;
                }
            }

            AttendanceActivity.this.runOnUiThread (new Runnable () {
                public
                void run () {
                    db.open ();
                    db.addAtt (data);
                    db.close ();

                    alert ("This Saved in your Local Database");

                    Intent dayView = new Intent (AttendanceActivity.this, DayViewActivity.class);
                    startActivity (dayView);
                    finish ();
                }
            });
        }

        @Override
        protected
        ArrayList<String> doInBackground (Void... params) {
            // Gives the worker thread a Looper when it has none.
            if (Looper.myLooper () == null) {
                Looper.prepare ();
            }
            ArrayList<String> fix = new ArrayList<String> ();
            boolean located = false;
            // Wait until a location fix has been delivered
            while (!located) {
                // Both values must be nonzero, so a fix lying exactly on the equator or the prime
                // meridian keeps the loop waiting; the volatile fields make the main thread's
                // writes visible here.
                if (latitude != 0 && longitude != 0) {
                    fix.add (String.valueOf (latitude));
                    fix.add (String.valueOf (longitude));
                    located = true;
                }
            }
            return fix;
        }

        @Override
        public
        void locationFetched (Location location, Location canonicalLoc, String bestProvider, String provider) {
            // Overwrites both fields on each fix delivered by SmartLocationManager.
            latitude = location.getLatitude ();
            longitude = location.getLongitude ();
        }
    }

    /**
     * Shows a blocking progress dialog while Insert runs on the worker thread with the nine
     * strings from onClick, and dismisses it afterwards.
     */
    private
    class BackgroundTask extends AsyncTask<String, String, Void> {
        private ProgressDialog dialog;

        public
        BackgroundTask (AttendanceActivity activity) {
            // Built with the activity passed in, so the dialog belongs to that activity's window.
            dialog = new ProgressDialog (activity);
            dialog.setCancelable (false);
            dialog.setCanceledOnTouchOutside (false);
        }

        @Override
        protected
        void onPreExecute () {
            dialog.setMessage ("Executing Activity, please wait.");
            dialog.show ();
        }

        @Override
        protected
        void onPostExecute (final Void success) {
            AttendanceActivity.this.runOnUiThread (new Runnable () {
                @Override
                public
                void run () {
                    if (dialog != null && dialog.isShowing ()) {
                        dialog.dismiss ();
                    }
                }
            });
        }

        @Override
        protected
        Void doInBackground (String... params) {
            // Insert reports its own results, so nothing is passed on to onPostExecute.
            Insert (params);
            return null;
        }
    }
}
