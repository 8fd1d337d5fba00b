/*
 * Tests the Att_SavedData screen, which lists attendance rows kept in the local Database and sends
 * a tapped row to the service. WithService starts the service and signs in as employee 101 at
 * level rl6 before each test. keep inserts a row with a chosen status and time. tapFirstRowAndSend
 * opens the screen, taps row 0 and confirms the dialog. row renders row 0 as "title | duration" so
 * the tests can compare what the list shows.
 */
package com.application.bmc.haskanpharma;

import static com.application.bmc.haskanpharma.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.application.bmc.haskanpharma.Activities.Attendance.Att_Model;
import com.application.bmc.haskanpharma.Activities.Attendance.Att_SavedData;
import com.application.bmc.haskanpharma.Activities.Database;
import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;
import com.application.bmc.haskanpharma.Activities.DayViewManager.DayViewManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SavedDataTest extends WithService {

    /**
     * Only the status and time vary; "101" is the signed-in employee, and the description "met" is
     * what the send test finds at the service.
     */
    static void keep(String status, String dateTime) {
        Database db = new Database(app());
        db.open();
        db.addAtt(new Att_Model("101", "Sales Meeting", "7", dateTime, status, "31.52", "74.35", "met", "-1"));
        db.close();
    }

    static String now() {
        // Gives the current time in the same month/day/year layout as the fixed 01/02/2020 row, so
        // the service accepts it as a current activity.
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
    }

    /** Opens the screen and taps the first row, answering Yes. */
    static ListView tapFirstRowAndSend() {
        ListView list = Robolectric.buildActivity(Att_SavedData.class).setup().get().findViewById(R.id.list);
        row(list);
        // The view argument is null and the position is 0, so the screen's click handler must work
        // from the position alone.
        list.performItemClick(null, 0, 0);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static String row(ListView list) {
        // With a null convertView the adapter builds a fresh row, so each call reflects the
        // adapter's current data.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText() + " | " + ((TextView) row.findViewById(R.id.duration)).getText();
    }

    @Test
    public void withNothingKeptTheListSaysSo() {
        ListView list = Robolectric.buildActivity(Att_SavedData.class).setup().get().findViewById(R.id.list);
        // The empty list still shows a placeholder row; its duration is empty, which leaves the
        // trailing " | ".
        assertEquals("No Data in Cache | ", row(list));
    }

    @Test
    public void anUnExecutedRowIsSentAndShowsExecuted() throws Exception {
        keep("UnExecuted", now());
        ListView list = tapFirstRowAndSend();
        awaitToast("Your activity information has been sent successfully");
        assertEquals("met", service.attendances().get(0).getString("description"));
        // The same list is rendered again after the send, so this shows the row's status changed
        // in place.
        assertEquals("Sales Meeting | Status : Executed", row(list));
    }

    @Test
    public void otherRepliesAndFailuresShowTheirMessages() throws Exception {
        keep("UnExecuted", "01/02/2020 09:00:00");
        tapFirstRowAndSend();
        awaitToast("Due to date unable to execute Activity");

        pointAt(UNREACHABLE);
        tapFirstRowAndSend();
        awaitToast("Unable to Connect to Service.");

        keep("Executed", now());
        tapFirstRowAndSend();
        awaitToast("Already Saved");
        // None of the three attempts (an old date, no connection, an already-executed row)
        // recorded an attendance at the service.
        assertTrue(service.attendances().isEmpty());
    }

    @Test
    public void backAndUpGoToTheDayViewOfTheLevel() {
        Robolectric.buildActivity(Att_SavedData.class).setup().get().onSupportNavigateUp();
        assertEquals(DayViewActivity.class.getName(), nextStartedClass());
        // The up press above runs with level rl6; switching to employee 201 at rl5 makes the back
        // press lead to the manager day view instead.
        signedIn("201", "rl5");
        Robolectric.buildActivity(Att_SavedData.class).setup().get().onBackPressed();
        assertEquals(DayViewManagerActivity.class.getName(), nextStartedClass());
    }
}
