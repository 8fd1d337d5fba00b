/*
 * Drives the Login activity under Robolectric against a local ServiceStandIn that is started, with
 * the preferences pointed at it, before each test builds a fresh Login, and stopped after. The
 * tests check the permission request on launch, a rep's and a manager's sign-in, and refused or
 * unreachable sign-ins. signIn fills both fields and clicks login. TestSupport's await and
 * awaitToast then run the main looper until the activity finishes or a toast appears, failing
 * after 15 seconds. Results are read from Robolectric's queue of started activities, the shared
 * preferences and the app's Database.
 */
package com.application.bmc.haskanpharma;

import static com.application.bmc.haskanpharma.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.application.bmc.haskanpharma.Activities.Attendance.AttendanceActivity;
import com.application.bmc.haskanpharma.Activities.Database;
import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;
import com.application.bmc.haskanpharma.Activities.DayViewManager.DayViewManagerActivity;
import com.application.bmc.haskanpharma.Activities.Login;
import com.application.bmc.haskanpharma.SpoDetails.SpoDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import servicestandin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    ServiceStandIn service;
    Login login;

    @Before
    public void start() throws Exception {
        service = startService();
        // setup() runs create, start and resume, which is why the first test can expect RESUMED.
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    @After
    public void stop() {
        service.stop();
    }

    private void signIn(String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void launcherStartsResumesAndAsksForThePermissionsTheCodeChecks() {
        assertEquals(Lifecycle.State.RESUMED, login.getLifecycle().getCurrentState());
        // assertArrayEquals compares in order, so the permissions must be requested in exactly
        // this order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE}, shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void settingsPointTheAppAtTheServiceThenARepSignsInAndDataIsRefreshed() throws Exception {
        // With both URLs unreachable, the later sign-in can only succeed if the settings dialog
        // really stores the addresses typed into it.
        pointAt(UNREACHABLE);
        login.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        // Idling runs the work posted by the menu handler so the settings dialog exists before it
        // is fetched as the latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog settings = (AlertDialog) latestDialog();
        ((EditText) settings.findViewById(R.id.baseUrl)).setText(service.baseUrl());
        ((EditText) settings.findViewById(R.id.mobileServiceUrl)).setText(service.baseUrl());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        signIn("rep1", "rep1pass");
        // Login finishes once it has moved on, so this waits out the background sign-in and the
        // refresh that follows it.
        await(login::isFinishing);

        assertEquals(DayViewActivity.class.getName(), nextStartedClass());
        // The defaults are values the test does not expect, so a key that was never written fails
        // the check instead of passing.
        assertEquals("101", prefs().getString("empid", ""));
        assertEquals("rl6", prefs().getString("lvlId", ""));
        assertEquals("03001234567", prefs().getString("MobileNumber", ""));
        assertEquals(4, prefs().getInt("AttendanceTypeCount", 0));
        assertEquals("Contact Point Morning", prefs().getString("AttendanceTypeName_2", ""));
        assertEquals("10", prefs().getString("AttendanceTypeID_2", ""));
        assertEquals(200, prefs().getInt("ContactRadius", 0));
        // The default is true, so this passes only when false was actually stored, not when the
        // key is missing.
        assertFalse(prefs().getBoolean("GeoFencing", true));
        Database db = new Database(login);
        db.open();
        assertEquals(3, db.getContactPoints().size());
        assertEquals(3, db.getAllDoctorsOfEmployee().size());
        assertEquals("Dr. B Ahmed", db.getAllDoctorsOfEmployeeByObjectByDocID("502").getDocname());
        db.close();
    }

    @Test
    public void aManagerGoesToTheManagerDayViewWhoseMenuOpensTheManagerSheet() throws Exception {
        signIn("manager1", "mgr1pass");
        await(login::isFinishing);
        // nextStarted takes the intent off the queue, so it is kept and reused to launch the
        // manager screen with the same extras.
        Intent home = nextStarted();
        assertEquals(DayViewManagerActivity.class.getName(), home.getComponent().getClassName());
        DayViewManagerActivity manager = Robolectric.buildActivity(DayViewManagerActivity.class, home).setup().get();
        // findView matches visible text ignoring case, so this shows the signed-in user name
        // reached the screen after posted work ran.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(findView(manager.getWindow().getDecorView(), "manager1"));
        assertTrue(shadowOf(manager).clickMenuItem(R.id.menubottom));
        BottomSheetTest.pick(R.id.spodetails);
        assertEquals(SpoDetailsActivity.class.getName(), nextStartedClass());
        // Each pick closes the sheet, so the menu is clicked again before the next entry is
        // chosen.
        assertTrue(shadowOf(manager).clickMenuItem(R.id.menubottom));
        BottomSheetTest.pick(R.id.activityExecution);
        assertEquals(AttendanceActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void aRefusedOrUnreachableSignInSaysSoAndStays() throws Exception {
        signIn("rep1", "wrong");
        // The refused sign-in is tried first, while the preferences still point at the running
        // service.
        awaitToast("Invalid user name or password");
        pointAt(UNREACHABLE);
        signIn("rep1", "rep1pass");
        awaitToast("Unable to Connect to Server.");
        assertFalse(login.isFinishing());
        // The only activity started is the permission request made at launch; the next call
        // returning null shows no screen was opened after either failure.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());
        assertTrue(prefs().getString("empid", "").isEmpty());
    }
}
