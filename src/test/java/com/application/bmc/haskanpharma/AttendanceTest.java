/*
 * Robolectric tests that drive AttendanceActivity as a user would and check where each attendance
 * ends up. start() loads the service's data through a day-view refresh, grants location
 * permissions and enables both providers, and only then builds the screen. Tests select spinner
 * positions with choose, answer the confirmation with send, and seed or push fixes through the
 * shadow LocationManager. They then read what the service received, the rows Database keeps, the
 * latest toast and the next started activity. Results can land after the click returns, so they
 * are waited for with await and awaitToast.
 */
package com.application.bmc.haskanpharma;

import static com.application.bmc.haskanpharma.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.application.bmc.haskanpharma.Activities.Attendance.Att_Model;
import com.application.bmc.haskanpharma.Activities.Attendance.AttendanceActivity;
import com.application.bmc.haskanpharma.Activities.Database;
import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;
import com.application.bmc.haskanpharma.Activities.DayViewManager.DayViewManagerActivity;
import com.application.bmc.haskanpharma.Activities.RefreshData;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AttendanceTest extends WithService {

    // Spinner positions after the placeholder, in the stand-in's order of types and (by name) of contact points.
    static final int SALES_MEETING = 1, CONTACT_POINT_MORNING = 3, CITY_HOSPITAL = 1;

    /**
     * Rebuilt for every test by start(); the lifecycle and manager-level tests build their own
     * screens beside it.
     */
    AttendanceActivity screen;
    /**
     * Shadow of the system LocationManager, used to seed last-known fixes, push live ones and
     * switch providers.
     */
    ShadowLocationManager location;

    @Before
    public void start() throws Exception {
        // The refresh runs before the screen is built, so the types and contact points the tests
        // select are already stored when AttendanceActivity is created.
        refresh(Robolectric.buildActivity(DayViewActivity.class).setup().get());
        // Granted before the screen starts so its location checks pass;
        // theChecksBeforeSendingStopIt later switches the network provider off to reach the
        // Location Services Not Active dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        location = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        screen = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
    }

    /**
     * A GPS fix timed now with no accuracy set, so hasAccuracy() is false on it.
     */
    static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private void choose(int type, int contactPoint) {
        ((Spinner) screen.findViewById(R.id.type)).setSelection(type);
        ((Spinner) screen.findViewById(R.id.contact_point)).setSelection(contactPoint);
        // Idling runs the spinners' selection callbacks, which set the contact-point row's
        // visibility, before the test reads or clicks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses send and answers the dialog with Yes (send now) or No (save it for later). */
    private void send(int answer) {
        screen.findViewById(R.id.sendbutton).performClick();
        ((AlertDialog) latestDialog()).getButton(answer).performClick();
        // Idling lets the button's handler run; network work it starts can still finish later,
        // which is why the tests then await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens and closes its own Database on every call, so each call sees the rows the screen has
     * written since.
     */
    private List<Att_Model> saved() {
        Database db = new Database(app());
        db.open();
        List<Att_Model> rows = db.getAllAtt();
        db.close();
        return rows;
    }

    @Test
    public void opensWithTypesAndContactPointsAndShowsTheContactRowForTypes10And11Only() {
        Spinner type = screen.findViewById(R.id.type);
        Spinner contactPoint = screen.findViewById(R.id.contact_point);
        // Five type entries are position 0 plus the four types a refresh stores, matching the
        // AttendanceTypeCount of 4 checked in BottomSheetTest.
        assertEquals(5, type.getAdapter().getCount());
        assertEquals("Sales Meeting", type.getAdapter().getItem(SALES_MEETING));
        assertEquals(4, contactPoint.getAdapter().getCount());
        assertEquals("City Hospital", contactPoint.getAdapter().getItem(CITY_HOSPITAL).toString());
        // Position 3 shows the contact-point row and position 1 hides it again, so the visibility
        // follows each new selection.
        choose(CONTACT_POINT_MORNING, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llContact_point).getVisibility());
        choose(SALES_MEETING, 0);
        assertEquals(View.GONE, screen.findViewById(R.id.llContact_point).getVisibility());
    }

    @Test
    public void sendNowIsExecutedByTheServiceAndKeptWithTodaysHistory() throws Exception {
        // The last-known fix supplies the coordinates for Yes, so its 31.52 is what goes out as
        // lat.
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.52, 74.35));
        choose(SALES_MEETING, 0);
        send(DialogInterface.BUTTON_POSITIVE);
        await(screen::isFinishing);

        // Type position 1 is sent as ID 7 for employee 101, and checkCallHistoryForToday later
        // gives back that 7 for today's date.
        JSONObject sent = service.attendances().get(0);
        assertEquals("7", sent.getString("ID"));
        assertEquals("101", sent.getString("empid"));
        assertEquals("31.52", sent.getString("lat"));
        assertEquals("Executed", saved().get(0).status);
        assertEquals("Your activity information has been sent successfully.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(DayViewActivity.class.getName(), nextStartedClass());
        Calendar today = Calendar.getInstance();
        Database db = new Database(app());
        db.open();
        // Calendar.MONTH counts from 0, so 1 is added to get the month as the history stores it.
        assertEquals("7", db.checkCallHistoryForToday(101, today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), 7));
        db.close();
    }

    @Test
    public void aRefusalFromTheServiceShowsItsMessageAndKeepsNothing() throws Exception {
        // Posting type 7 for employee 101 directly makes the screen's own send the second for the
        // day, which the service refuses with its message, so nothing is saved and the screen
        // stays open.
        String now = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
        RefreshData.soapCall(service.baseUrl() + "SchdulerDayView.asmx", "setAttendance", "ID", "7", "Datetime", now,
                "lat", "1", "lng", "1", "description", "", "empid", "101", "Othertype", "-1");
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.52, 74.35));
        choose(SALES_MEETING, 0);
        send(DialogInterface.BUTTON_POSITIVE);
        awaitToast("Already Marked Activity");
        assertTrue(saved().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anUnreachableServiceKeepsTheActivityUnExecuted() throws Exception {
        // With the service unreachable, Yes falls back to saving the row as UnExecuted and still
        // returns to the day view.
        pointAt(UNREACHABLE);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.52, 74.35));
        choose(SALES_MEETING, 0);
        send(DialogInterface.BUTTON_POSITIVE);
        awaitToast("Unable to Connect to Server.  This Saved in your Local Database");
        assertEquals("UnExecuted", saved().get(0).status);
        assertEquals(DayViewActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void saveForLaterWaitsForAFixInRangeAndKeepsItsCoordinates() throws Exception {
        choose(CONTACT_POINT_MORNING, CITY_HOSPITAL);
        // No saves for later, and with no last-known fix set nothing is saved until
        // simulateLocation delivers one.
        send(DialogInterface.BUTTON_NEGATIVE);
        location.simulateLocation(fix(31.5210, 74.3590));
        await(screen::isFinishing);
        Att_Model row = saved().get(0);
        assertEquals("UnExecuted", row.status);
        assertEquals("31.521", row.lat);
        // The coordinates are kept as the double's text, so 31.5210 and 74.3590 come back as
        // 31.521 and 74.359; City Hospital at position 1 is stored as contact point 1.
        assertEquals("74.359", row.lng);
        assertEquals("1", row.contactpointId);
        assertEquals("This Saved in your Local Database", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(service.attendances().isEmpty());
    }

    @Test
    public void theChecksBeforeSendingStopIt() throws Exception {
        // Each check is reached only once those before it pass: no type, then a contact-point type
        // with no contact point, then a type already in today's call history.
        screen.findViewById(R.id.sendbutton).performClick();
        awaitToast("Provide AttendanceActivity Type");
        choose(CONTACT_POINT_MORNING, 0);
        screen.findViewById(R.id.sendbutton).performClick();
        awaitToast("Provide Contact Point");

        Calendar today = Calendar.getInstance();
        Database db = new Database(app());
        db.open();
        // Position 3's type is recorded here as type 10 in today's call history, which makes the
        // next send report it as already executed.
        db.insertCallHistoryForToday(101, 10, today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
        db.close();
        choose(CONTACT_POINT_MORNING, CITY_HOSPITAL);
        screen.findViewById(R.id.sendbutton).performClick();
        awaitToast("You had already execute activity");

        // With every earlier check passing, one disabled provider stops the send with a dialog
        // rather than a toast.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        screen.findViewById(R.id.sendbutton).performClick();
        assertEquals("Location Services Not Active", shadowOf((AlertDialog) latestDialog()).getTitle());
    }

    @Test
    public void aContactPointOutOfRangeIsNotSent() throws Exception {
        // This fix lies 0.08 degrees of latitude north of the one accepted for City Hospital in
        // the save-for-later test, and the screen treats it as out of range, so nothing is sent or
        // saved.
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.60, 74.35));
        choose(CONTACT_POINT_MORNING, CITY_HOSPITAL);
        send(DialogInterface.BUTTON_POSITIVE);
        awaitToast("Unable to execute the Contact Point since you're out of range ");
        assertTrue(service.attendances().isEmpty());
        assertTrue(saved().isEmpty());
    }

    /** A location client that is connected at once and records what the screen asks of it. */
    static class RecordingClient extends GoogleApiClient {
        final List<String> calls = new ArrayList<>();
        boolean connected;
        @Override public void connect() { calls.add("connect"); connected = true; }
        @Override public void disconnect() { calls.add("disconnect"); connected = false; }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean hasConnectedApi(Api<?> api) { return connected; }
        @Override public Looper getLooper() { return Looper.getMainLooper(); }
        @Override public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) { calls.add("execute"); return call; }
        @Override public ConnectionResult blockingConnect() { return null; }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return null; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return null; }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void reconnect() { }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnecting() { return false; }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return true; }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return true; }
    }

    @Test
    public void stoppingTheScreenRemovesItsLocationUpdatesAndDisconnectsUntilItStartsAgain() throws Exception {
        // Robolectric's Play services never connect, so a recording client takes the real one's place.
        ActivityController<AttendanceActivity> controller = Robolectric.buildActivity(AttendanceActivity.class).setup();
        RecordingClient client = new RecordingClient();
        // Swapped in by reflection after setup, so the name must match the screen's private field.
        // The test connects the client itself because the screen's own start already ran against
        // the real client.
        Field field = AttendanceActivity.class.getDeclaredField("mGoogleApiClient");
        field.setAccessible(true);
        field.set(controller.get(), client);
        client.connect();
        controller.get().onConnected(null);
        // pause() and stop() together bring the removal and the disconnect; start() alone brings
        // the reconnect.
        controller.pause().stop();
        controller.start();
        // connect, request the updates, remove them, disconnect, and connect again on start
        assertEquals(Arrays.asList("connect", "execute", "execute", "disconnect", "connect"), client.calls);
    }

    @Test
    public void backAndUpGoToTheDayViewOfTheLevel() {
        // At the representative level back opens DayViewActivity. After signedIn switches to the
        // manager level, up opens DayViewManagerActivity and also finishes the screen.
        screen.onBackPressed();
        assertEquals(DayViewActivity.class.getName(), nextStartedClass());
        signedIn("201", "rl5");
        AttendanceActivity managers = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        managers.onSupportNavigateUp();
        assertEquals(DayViewManagerActivity.class.getName(), nextStartedClass());
        assertTrue(managers.isFinishing());
    }
}
