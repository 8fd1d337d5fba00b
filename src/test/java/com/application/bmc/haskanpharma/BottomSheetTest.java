/*
 * Robolectric tests of the menu sheet that ExtraClass.BottomSheet shows. tap builds a fresh
 * DayViewActivity as host, opens the sheet on it and clicks an item through pick. Tests then check
 * the next started activity, the dialog the item opened, the preferences or the files it wrote.
 * The sheet's items follow the signed-in level, so the first test signs in again as 201 at rl5
 * halfway through to check the manager items. Network results arrive later and are awaited through
 * their toasts.
 */
package com.application.bmc.haskanpharma;

import static com.application.bmc.haskanpharma.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.application.bmc.haskanpharma.Activities.Attendance.Att_SavedData;
import com.application.bmc.haskanpharma.Activities.Attendance.AttendanceActivity;
import com.application.bmc.haskanpharma.Activities.DailyCallReport.DailyCallActivity;
import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;
import com.application.bmc.haskanpharma.Activities.DayViewManager.DayViewManagerActivity;
import com.application.bmc.haskanpharma.Activities.DocLoctionReset.DocLocationResetActivity;
import com.application.bmc.haskanpharma.Activities.DocLoctionReset.SavedDocLocReset;
import com.application.bmc.haskanpharma.Activities.ExePlannedCalls.ExePlannedActivity;
import com.application.bmc.haskanpharma.Activities.ExePlannedCalls.ExePlannedManagerActivity;
import com.application.bmc.haskanpharma.Activities.ExtraClass;
import com.application.bmc.haskanpharma.Activities.Login;
import com.application.bmc.haskanpharma.Activities.NewDoctors.NewDoctorActivtiy;
import com.application.bmc.haskanpharma.Activities.NewDoctors.SavedNewDoctors;
import com.application.bmc.haskanpharma.Activities.SampleDetails;
import com.application.bmc.haskanpharma.Activities.SavedCallManager.SavedCallManager;
import com.application.bmc.haskanpharma.Activities.SavedCalls.SavedCalls;
import com.application.bmc.haskanpharma.Fragments.Frag_Settings;
import com.application.bmc.haskanpharma.SpoDetails.SpoDetailsActivity;
import com.cocosw.bottomsheet.BottomSheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class BottomSheetTest extends WithService {

    /** Opens the sheet on a new day view and taps the item; gives the day view. */
    static Activity tap(int item) {
        // A new host for each tap means every item is picked from a sheet nothing has used yet.
        Activity host = Robolectric.buildActivity(DayViewActivity.class).setup().get();
        ExtraClass.BottomSheet(host);
        pick(item);
        return host;
    }

    /** Taps the item in the sheet that is showing. */
    static void pick(int item) {
        BottomSheet sheet = (BottomSheet) latestDialog();
        GridView grid = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // Entries are matched by item id rather than by position, so the helper does not depend on
        // the grid's order, and entries that are not MenuItems are skipped.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object entry = grid.getAdapter().getItem(i);
            if (entry instanceof MenuItem && ((MenuItem) entry).getItemId() == item) {
                // The row view is built on the spot because the grid is never laid out; idling
                // then runs the sheet's click listener.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reaching here means the current level's sheet lacks the item.
        throw new AssertionError("the sheet has no item " + item);
    }

    static String opened(int item) {
        tap(item);
        return nextStartedClass();
    }

    /** Picks an entry of the chooser dialog that an item opened. */
    static void choose(int entry) {
        AlertDialog chooser = (AlertDialog) latestDialog();
        // The chooser's list is not laid out either, so a null view is passed, and the entry
        // serves as both position and id.
        chooser.getListView().performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline() {
        // With no active network the app sees itself as offline, which brings up the Internet
        // Connection Required alerts below.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void eachItemOpensItsScreenForTheLevel() {
        assertEquals(DayViewActivity.class.getName(), opened(R.id.dayview));
        assertEquals(ExePlannedActivity.class.getName(), opened(R.id.unplan));
        assertEquals(AttendanceActivity.class.getName(), opened(R.id.activityExecution));
        assertEquals(SampleDetails.class.getName(), opened(R.id.sampledetails));
        assertEquals(DocLocationResetActivity.class.getName(), opened(R.id.locationreset));
        assertEquals(NewDoctorActivtiy.class.getName(), opened(R.id.newdoctors));
        // The saved-data chooser's entries 0 to 3 open these lists in this order; at the manager
        // level entry 0 opens SavedCallManager.
        Class<?>[] savedLists = {SavedCalls.class, SavedDocLocReset.class, SavedNewDoctors.class, Att_SavedData.class};
        for (int entry = 0; entry < savedLists.length; entry++) {
            tap(R.id.savedata);
            choose(entry);
            assertEquals(savedLists[entry].getName(), nextStartedClass());
        }

        signedIn("201", "rl5");
        assertEquals(DayViewManagerActivity.class.getName(), opened(R.id.dayview));
        assertEquals(ExePlannedManagerActivity.class.getName(), opened(R.id.unplan));
        assertEquals(SpoDetailsActivity.class.getName(), opened(R.id.spodetails));
        assertEquals(DailyCallActivity.class.getName(), opened(R.id.dcrReport));
        tap(R.id.savedata);
        choose(0);
        assertEquals(SavedCallManager.class.getName(), nextStartedClass());
    }

    @Test
    public void settingsAndAboutOpenTheirDialogs() {
        prefs().edit().remove("BaseUrl").remove("MobileServiceUrl").commit();
        Activity host = tap(R.id.settings);
        // Frag_Settings is found by its tag "dialog", while its fields are read through
        // latestDialog().
        assertTrue(host.getFragmentManager().findFragmentByTag("dialog") instanceof Frag_Settings);
        for (int field : new int[]{R.id.baseUrl, R.id.mobileServiceUrl}) {
            assertTrue(((TextView) latestDialog().findViewById(field)).getText().toString().startsWith("https://"));
        }
        tap(R.id.about);
        TextView version = latestDialog().findViewById(R.id.appversion);
        assertEquals("App Version: 1.0.5", version.getText().toString());
    }

    @Test
    public void refreshAndDownloadsWorkOnlineAndAlertOffline() throws Exception {
        tap(R.id.refresh);
        await(() -> "Data refreshed".equals(ShadowToast.getTextOfLatestToast()));
        // Four types are stored after the refresh; AttendanceTest's five type entries rest on
        // this.
        assertEquals(4, prefs().getInt("AttendanceTypeCount", 0));

        Activity host = tap(R.id.downloadPdf);
        // Entry 0 downloads into Pdf/ under the files directory, and the file must match the one
        // the service serves from stubs/service/files byte for byte.
        choose(0);
        awaitToast("1 file(s) downloaded");
        File leaflet = new File(host.getFilesDir(), "Pdf/product-leaflet.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/service/files/product-leaflet.pdf").toPath()), Files.readAllBytes(leaflet.toPath()));
        // Both downloads end with the same toast text, so the first toast is cleared; otherwise
        // the second await would pass at once.
        ShadowToast.reset();
        tap(R.id.downloadPdf);
        choose(1);
        awaitToast("1 file(s) downloaded");
        assertTrue(new File(host.getFilesDir(), "Videos/product-intro.mp4").isFile());

        offline();
        tap(R.id.refresh);
        // Offline, refresh shows an alert instead of a toast; for downloads the chooser still
        // opens and the alert follows the choice.
        assertEquals("Internet Connection Required", ((TextView) findText("Internet Connection Required")).getText());
        tap(R.id.downloadPdf);
        choose(1);
        assertNotNull(findText("Internet Connection Required"));
    }

    static Object findText(String text) {
        // Searches the whole view tree of the latest dialog for a view showing the text.
        return TestSupport.findView(latestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void logoutClearsTheSessionKeepsTheAddressesAndOpensLogin() {
        // A toggle and a type name set beforehand show which keys logout clears and which it
        // keeps.
        prefs().edit().putString("autoRefreshToggle", "ON").putString("AttendanceTypeName_0", "Training").commit();
        Activity host = tap(R.id.logout);
        // Logout takes effect only after Yes in its confirmation.
        clickButton("Yes");
        assertFalse(prefs().contains("empid"));
        assertFalse(prefs().contains("AttendanceTypeName_0"));
        // The two service addresses and the refresh toggle survive, while the session and the
        // refreshed data are cleared; Login opens and the host finishes.
        assertEquals(service.baseUrl(), prefs().getString("BaseUrl", ""));
        assertEquals(service.baseUrl(), prefs().getString("MobileServiceUrl", ""));
        assertEquals("ON", prefs().getString("autoRefreshToggle", ""));
        assertEquals(Login.class.getName(), nextStartedClass());
        assertTrue(host.isFinishing());
    }
}
