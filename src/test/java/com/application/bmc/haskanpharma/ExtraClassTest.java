/*
 * Robolectric tests of ExtraClass's static helpers, run against a day view built after signing in
 * as 101 at level rl6. They cover the daily log file, the report mail that sendReport builds, the
 * phone's slot ids and the device address read through the Wi-Fi service. Each test first sets the
 * helper's input on a Robolectric shadow: the package manager, TelephonyManager, WifiManager or
 * the secure settings.
 */
package com.application.bmc.haskanpharma;

import static com.application.bmc.haskanpharma.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;
import com.application.bmc.haskanpharma.Activities.ExtraClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExtraClassTest {

    Activity activity;

    @Before
    public void start() {
        signedIn("101", "rl6");
        activity = Robolectric.buildActivity(DayViewActivity.class).setup().get();
    }

    @Test
    public void logAppendsToTodaysFile() throws Exception {
        // Both calls on the same day return one path and append to that file with no separator,
        // giving first;second;.
        String first = ExtraClass.Log("first;", activity);
        String second = ExtraClass.Log("second;", activity);
        assertEquals(first, second);
        assertTrue(first.startsWith(activity.getExternalCacheDir() + "/HaskanLogs/Logs_"));
        assertEquals("first;second;", new String(Files.readAllBytes(new File(first).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aReportGoesToGmailWithTheNumberAndTheFilesThatExist() throws Exception {
        // The stored number is appended to the body after " =>".
        prefs().edit().putString("MobileNumber", "03001234567").commit();
        File log = new File(ExtraClass.Log("line", activity));
        ExtraClass.sendReport(activity, "Logs", "body", Arrays.asList(log.getPath(), "/no/such/file"));
        // Without the mail app's package installed, nothing is started.
        assertNull(nextStarted());

        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        shadowOf(app().getPackageManager()).installPackage(gmail);
        ExtraClass.sendReport(activity, "Logs", "body", Arrays.asList(log.getPath(), "/no/such/file"));
        // What starts is a chooser that wraps the mail intent, addressed to that package, in
        // EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("Logs", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body =>03001234567", mail.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only paths that exist are attached, so /no/such/file is left out.
        assertEquals(Arrays.asList(Uri.fromFile(log)), files);
    }

    @Test
    public void theImeiIsEachSlotsIdOrEmptyWithoutPermission() {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setDeviceId(0, "356938035643809");
        shadowOf(telephony).setDeviceId(1, "356938035643817");
        // Without READ_PHONE_STATE the result is empty; with it, each slot's id is joined by
        // commas in slot order.
        assertEquals("", ExtraClass.getImeiOfPhone(activity));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809,356938035643817", ExtraClass.getImeiOfPhone(activity));
    }

    @Test
    public void theMacAddressIsReadWithWifiSwitchedOnAndOffAgain() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf(wifi).setConnectionInfo(info);
        // Wi-Fi starts off here, and the helper reads the address and leaves Wi-Fi off again.
        wifi.setWifiEnabled(false);
        assertEquals("02:1a:2b:3c:4d:5e", ExtraClass.UDIDMacAddress((Context) activity));
        assertFalse(wifi.isWifiEnabled());

        // Where the system hides the address it gives a placeholder: the device's own id stands instead.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(info).setMacAddress("02:00:00:00:00:00");
        assertEquals("9774d56d682e549c", ExtraClass.UDIDMacAddress((Context) activity));
        // The Activity overload gives the same result as the Context one.
        assertEquals("9774d56d682e549c", ExtraClass.UDIDMacAddress(activity));
    }
}
