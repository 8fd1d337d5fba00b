/*
 * Groups helpers that the app's activities share: default server addresses, a device identifier, a
 * daily log file, an e-mail report with attachments, the phone's device ids, and the bottom-sheet
 * menu that opens the other screens. The static fields are shared state. BottomSheet sets the
 * SharedPreferences, ConnectionDetector and Database fields before it shows the sheet, and its
 * click handlers read them later. The saved role level "rl6" selects the planned screens, and any
 * other level selects the manager screens. Logout clears every preference except the base URL,
 * mobile-service URL and auto-refresh settings.
 */
package com.application.bmc.haskanpharma.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.application.bmc.haskanpharma.Activities.Attendance.Att_SavedData;
import com.application.bmc.haskanpharma.Activities.Attendance.AttendanceActivity;
import com.application.bmc.haskanpharma.Activities.DailyCallReport.DailyCallActivity;
import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;
import com.application.bmc.haskanpharma.Activities.DayViewManager.DayViewManagerActivity;
import com.application.bmc.haskanpharma.Activities.DocLoctionReset.DocLocationResetActivity;
import com.application.bmc.haskanpharma.Activities.DocLoctionReset.SavedDocLocReset;
import com.application.bmc.haskanpharma.Activities.ExePlannedCalls.ExePlannedActivity;
import com.application.bmc.haskanpharma.Activities.ExePlannedCalls.ExePlannedManagerActivity;
import com.application.bmc.haskanpharma.Activities.NewDoctors.NewDoctorActivtiy;
import com.application.bmc.haskanpharma.Activities.NewDoctors.SavedNewDoctors;
import com.application.bmc.haskanpharma.Activities.SavedCallManager.SavedCallManager;
import com.application.bmc.haskanpharma.Activities.SavedCalls.SavedCalls;
import com.application.bmc.haskanpharma.ConnectivityAndDate.ConnectionDetector;
import com.application.bmc.haskanpharma.DownloadPdfAndVideos.LoadPdf;
import com.application.bmc.haskanpharma.DownloadPdfAndVideos.LoadVideos;
import com.application.bmc.haskanpharma.Fragments.Frag_Settings;
import com.application.bmc.haskanpharma.R;
import com.application.bmc.haskanpharma.SpoDetails.SpoDetailsActivity;
import com.cocosw.bottomsheet.BottomSheet;
import com.developer.kalert.KAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExtraClass
{

    public static String URL = "https://203.0.113.10/AppCRM/webservice/app_login.asmx?Wsdl";
    /**
     * Default mobile-service address, written back on logout when no "MobileServiceUrl" preference
     * is saved.
     */
    public static String  url = "https://203.0.113.10/AppCRM_MobileService/";
    /**
     * Default base address, written back on logout when no "BaseUrl" preference is saved.
     */
    public static String urlCall = "https://203.0.113.10/AppCRM/webservice/";
    public static String urlCallForFileLoading = "https://203.0.113.10/AppCRM/";
    public static boolean isplanned=false,isOk=false;

    public static String WeatherApiUrl = "http://api.worldweatheronline.com/premium/v1/";
    /**
     * Replaced with a new detector in BottomSheet and again in the refresh menu case, so each
     * check uses the current activity.
     */
    static ConnectionDetector cd;
    /**
     * Holds only the result of the latest refresh-menu connectivity check.
     */
    static Boolean isInternetPresent = false;


    /**
     * Preference file name that both sendReport and BottomSheet open, so both see the same stored
     * values.
     */
    public static String MyPREFERENCES = "appsetForHaskanPharma";
    /**
     * Static, so each sendReport or BottomSheet call rebinds it; the logout listener reads
     * whichever instance it holds when the user confirms.
     */
    static SharedPreferences sharedpreferences;

    public static boolean isSingle = false;

    static Database db;
    /**
     * Returns the Wi-Fi MAC address, or the secure ANDROID_ID when no usable MAC is available. For
     * example, on Android 6 and later getMacAddress reports the fixed placeholder, so the result
     * there is the ANDROID_ID.
     */
    public static String UDIDMacAddress(Context context) {
        WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        String macAddress;
        if (wifiMan.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } else {
            // Switches Wi-Fi on only long enough to read the connection info, then switches it off
            // again, leaving the radio as it was found.
            wifiMan.setWifiEnabled(true);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            wifiMan.setWifiEnabled(false);
        }
        // Just after switching Wi-Fi on, and on systems that hide it, there is no real address.
        if (macAddress == null || macAddress.equals("02:00:00:00:00:00")) {
            macAddress = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return macAddress;
    }

    /**
     * Same logic as the Context version; Java picks this overload whenever the argument's static
     * type is Activity, because it is the more specific match.
     */
    public static String UDIDMacAddress(Activity context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress;
        if (wifiMan.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } else {
            wifiMan.setWifiEnabled(true);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            wifiMan.setWifiEnabled(false);
        }
        // Just after switching Wi-Fi on, and on systems that hide it, there is no real address.
        if (macAddress == null || macAddress.equals("02:00:00:00:00:00")) {
            macAddress = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return macAddress;
    }

    public static void stoppingServiceAndLogout() {
    }

    /**
     * Appends Message to the current day's file under HaskanLogs in the external cache directory
     * and returns that file's path. It returns null if the folder cannot be created and an empty
     * string if writing fails. No newline is added, so callers must supply their own separators.
     */
    public static String Log(String Message, Activity act)
    {
        File appDirectory = new File(act.getExternalCacheDir() + "/HaskanLogs" );
        File logFile;

        // create app folder
        if ( !appDirectory.exists() ) {
            if(!appDirectory.mkdirs()) {
                return null;
            }
        }

        String dateFormat  = "ddMMyyyy";
        // ddMMyyyy gives eight digits, day first, so each calendar day gets its own file; the date
        // uses the device's default time zone.
        DateFormat df = new SimpleDateFormat(dateFormat);
        final String filename = "Logs_"+df.format(new Date()) + ".log";
        logFile = new File(appDirectory.getPath()
                +File.separator+filename );

        // Append mode lets every call on the same day add to one file, and try-with-resources
        // closes the writer even when append fails.
        try (FileWriter logWriter = new FileWriter(logFile, true)) {
            logWriter.append(Message);
            logWriter.flush();
            return logFile.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * Builds a multi-attachment e-mail addressed to support, limited to Gmail, and opens the
     * system chooser. It returns false when Gmail is not installed and true once the chooser has
     * been started. An ActivityNotFoundException from startActivity is passed on to the caller.
     */
    public static boolean sendReport(Context mContext, String subject,String Msgbody,List filePath)
            throws ActivityNotFoundException {
        sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Empty when no number was saved, so the body then ends with " =>" and nothing after it.
        String number = sharedpreferences.getString("MobileNumber", "");
         String[] TO = {"support@company.example"};
        ArrayList<Uri> uris = new ArrayList<Uri>();
        try {
            PackageManager pm = mContext.getPackageManager();
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The message/rfc822 type marks the intent as an e-mail, so only mail handlers answer
            // it.
            emailIntent.setType("message/rfc822");
            // throws if Gmail is not installed, so nothing is sent then
            pm.getPackageInfo("com.google.android.gm", PackageManager.GET_META_DATA);
            emailIntent.setPackage("com.google.android.gm");	// force to gmail
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The saved mobile number follows the body after " =>", which ties the report to a
            // device user.
            emailIntent.putExtra(Intent.EXTRA_TEXT, Msgbody + " =>"+number);

            // A null list adds no attachment extra, while an empty list adds an empty one.
            if(filePath != null){
                for(int i=0; i < filePath.size();i++)
                {
                    // Each element's toString is taken as a file path; paths that do not exist are
                    // skipped without notice, so the attachment count can be lower than
                    // filePath.size().
                    File tempFile = new File(filePath.get(i).toString());
                    if(tempFile.exists())
                        uris.add(Uri.fromFile(tempFile));
                }
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }

            mContext.startActivity(Intent.createChooser(emailIntent, "Send Log File"));

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    /**
     * Returns "" when READ_PHONE_STATE has not been granted. Otherwise it returns the device ids
     * joined by commas, one per slot, or "no imei" when nothing was obtained.
     */
    public static String getImeiOfPhone(Activity mActivity){
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        TelephonyManager telephonyManager =
                (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceId = "";
        // From Android 6 each SIM slot has its own id; earlier versions expose a single id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int phoneCount = telephonyManager.getPhoneCount();
            for (int i = 0; i < phoneCount; i++) {
                // The last slot gets no trailing comma, so two slots give "id0,id1". A slot whose
                // id is null adds the text "null" through string joining. As a result, "no imei"
                // appears only when the slot count is zero, or when the single older-API id is
                // null or empty.
                if(i==phoneCount -1){
                deviceId =deviceId+telephonyManager.getDeviceId(i);
                }else{
                    deviceId =deviceId+telephonyManager.getDeviceId(i)+ ",";
                }
            }
        }else {
            deviceId = telephonyManager.getDeviceId();
        }

        if(deviceId==null || deviceId.equals("")){
            deviceId ="no imei";
        }
        return deviceId;
    }


    /**
     * Loads the stored role level, picks the matching menu, and shows it as a grid sheet titled
     * "Menu". The listener then handles each item by its menu id, opening a screen, a dialog or
     * the logout flow.
     */
    public static void BottomSheet(final Activity activity)
    {
        db = new Database(activity);
        cd = new ConnectionDetector(activity);
        sharedpreferences = activity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String lvlid = sharedpreferences.getString("lvlId", "");
        int sheetMenu;
        // Only "rl6" gets the planned menu; every other value, including "" when lvlId is missing,
        // gets the manager menu.
        if(!lvlid.equals("rl6")){
            sheetMenu=R.menu.menu_bottom_sheet_exe_manager;
        }else{
            sheetMenu=R.menu.menu_bottom_sheet_exe_planned;
        }

        new BottomSheet.Builder(activity,R.style.BottomSheet_DDialog).title("Menu").grid().sheet(sheetMenu).listener(new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // A new builder is made on each tap, but only the saved-data case uses it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                switch (which)
                {
                    // Most navigation cases finish the current activity as well as starting the
                    // new one, so the menu's host does not remain behind it on the back stack.
                    case R.id.unplan:
                        activity.finish();
                        if(!lvlid.equals("rl6")){
                            Intent exemanager = new Intent(activity, ExePlannedManagerActivity.class);
                            activity.startActivity(exemanager);
                        }else {
                            Intent unplan = new Intent(activity, ExePlannedActivity.class);
                            activity.startActivity(unplan);
                        }
                        break;
                    case R.id.dayview:
                        Intent dayview ;
                        if(!lvlid.equals("rl6")){
                            dayview = new Intent(activity, DayViewManagerActivity.class);
                        }else {
                            dayview = new Intent(activity, DayViewActivity.class);
                        }
                        activity.startActivity(dayview);
                        activity.finish();
                        break;
                    case R.id.sampledetails:
                        activity.finish();
                        Intent sampledetails = new Intent(activity, SampleDetails.class);
                        activity.startActivity(sampledetails);
                        break;
                    case R.id.locationreset:
                        activity.finish();
                        Intent docLocationreset = new Intent(activity, DocLocationResetActivity.class);
                        activity.startActivity(docLocationreset);
                        break;
                    case R.id.newdoctors:
                        activity.finish();
                        Intent newdoctors = new Intent(activity, NewDoctorActivtiy.class);
                        activity.startActivity(newdoctors);
                        break;
                    case R.id.activityExecution:
                        activity.finish();
                        Intent activityExecution = new Intent(activity, AttendanceActivity.class);
                        activity.startActivity(activityExecution);
                        break;
                    case R.id.spodetails:
                        activity.finish();
                        Intent spodetails = new Intent(activity, SpoDetailsActivity.class);
                        activity.startActivity(spodetails);
                        break;
                    case R.id.settings:
                        // Any existing fragment tagged "dialog" is removed first so two settings
                        // dialogs never stack, and addToBackStack lets Back close the new one.
                        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                        Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        DialogFragment settingsDialog = new Frag_Settings();
                        settingsDialog.show(ft, "dialog");
                        break;
                    case R.id.about:
                        PackageManager packageManager = activity.getPackageManager();
                        PackageInfo packageInfo = null;

                        try {
                            // Reads the app's own package to get the version name shown in the
                            // About dialog.
                            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        final String appVersion = packageInfo.versionName;
                        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
                        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_about, null);
                        androidx.appcompat.app.AlertDialog.Builder aboutBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                        aboutBuilder.setView(dialogView);

                        TextView website = dialogView.findViewById(R.id.websitelink);
                        // The underline flag is OR-ed into the existing paint flags so the other
                        // text styling is kept.
                        website.setPaintFlags(website.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        website.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent myintent =new Intent(Intent.ACTION_VIEW);
                                myintent.setData(Uri.parse("http://www.company.example/"));
                                activity.startActivity(myintent);
                            }
                        });

                        TextView version = dialogView.findViewById(R.id.appversion);
                        version.setText("App Version: " + appVersion);

                        // The listener is empty because AlertDialog buttons close the dialog on
                        // their own.
                        aboutBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        androidx.appcompat.app.AlertDialog aboutDialog = aboutBuilder.create();
                        aboutDialog.show();
                        break;
                    case R.id.refresh:
                        // Connectivity is checked again each time Refresh is tapped; RefreshData
                        // is constructed only when a connection exists.
                        cd = new ConnectionDetector(activity);
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent)
                        {
                            new RefreshData(activity);
                        } else {
                            // Without a connection, an error alert is shown whose "Try Again"
                            // button only closes it; the user must tap Refresh again.
                            new KAlertDialog(activity, KAlertDialog.ERROR_TYPE)
                                    .setTitleText("Alert")
                                    .setContentText("Internet Connection Required")
                                    .setConfirmText("Try Again")
                                    .showConfirmButton(true)
                                    .setConfirmClickListener(new KAlertDialog.KAlertClickListener() {
                                        @Override
                                        public void onClick(KAlertDialog kAlertDialog) {
                                            kAlertDialog.cancel();
                                        }

                                    })
                                    .show();
                        }
                        break;
                    case R.id.logout:
                        // Logout asks for confirmation first; "No" only closes the alert and
                        // changes nothing.
                        new KAlertDialog(activity, KAlertDialog.WARNING_TYPE)
                                .setTitleText("Logout")
                                .setContentText("Are you sure you want to logout?")
                                .setConfirmText("Yes")
                                .setCancelText("No")
                                .showConfirmButton(true)
                                .showCancelButton(true)
                                .setConfirmClickListener(new KAlertDialog.KAlertClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog kAlertDialog) {
                                        kAlertDialog.cancel();
                                        // The four values that must survive logout are read before
                                        // the clear. When a value is missing, its default is used:
                                        // the two address fields, "OFF", and 10 * 60 * 1000 =
                                        // 600000 milliseconds (ten minutes), stored as the text
                                        // "600000".
                                        String newBaseUrl = sharedpreferences.getString("BaseUrl", urlCall);
                                        String newMobServUrl = sharedpreferences.getString("MobileServiceUrl", url);
                                        String autoRefreshToggle = sharedpreferences.getString("autoRefreshToggle", "OFF");
                                        String autoRefreshTimeInterval = sharedpreferences.getString("autoRefreshTimeInterval",String.valueOf(10 * 60 * 1000));
                                        SharedPreferences.Editor editor = sharedpreferences.edit();
                                        // clear removes every key, including lvlId and
                                        // MobileNumber. commit is synchronous, so the clear is
                                        // finished before the kept values are written back.
                                        editor.clear();
                                        editor.commit();

                                        // A second editor writes the kept values back, and commit
                                        // saves them to disk before Login starts and reads them.
                                        SharedPreferences.Editor saveBaseUrl = sharedpreferences.edit();
                                        saveBaseUrl.putString("BaseUrl", newBaseUrl);
                                        saveBaseUrl.putString("MobileServiceUrl", newMobServUrl);
                                        saveBaseUrl.putString("autoRefreshToggle", autoRefreshToggle);
                                        saveBaseUrl.putString("autoRefreshTimeInterval", autoRefreshTimeInterval);
                                        saveBaseUrl.commit();

                                        stoppingServiceAndLogout();
                                        Intent intent = new Intent(activity, Login.class);
                                        activity.startActivity(intent);
                                        activity.finish();

                                    }
                                })
                                .setCancelClickListener(new KAlertDialog.KAlertClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog kAlertDialog) {
                                        kAlertDialog.cancel();
                                    }
                                })
                                .show();

                        break;
                    case R.id.dcrReport:
                        Intent reportIntent= new Intent(activity, DailyCallActivity.class);
                        activity.startActivity(reportIntent);
                        activity.finish();
                        break;
                    case R.id.savedata:
                        // No row starts selected (-1), and tapping a row navigates at once,
                        // without waiting for a confirm button.
                        CharSequence valuesdata[] = new CharSequence[] {" Saved Calls ", " Saved Doctor Location "," Saved New Doctor "," Saved Activities "};
                        builder.setTitle(" Select ");
                        builder.setSingleChoiceItems(valuesdata, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // The dialog's own context starts the next screen. The dialog is
                                // cancelled and the host activity finished, so neither remains.
                                Dialog d = (Dialog)dialog;
                                Context dc = d.getContext();
                                switch (item) {
                                    case 0:
                                        // The saved-calls entry follows the same role rule as the
                                        // menu: "rl6" opens SavedCalls, and every other level
                                        // opens SavedCallManager.
                                        if(!lvlid.equals("rl6")){
                                            dc.startActivity(new Intent(dc,SavedCallManager.class));
                                            dialog.cancel();
                                            activity.finish();
                                        }else{
                                            dc.startActivity(new Intent(dc,SavedCalls.class));
                                            dialog.cancel();
                                            activity.finish();
                                        }

                                        break;
                                    case 1:
                                        dc.startActivity(new Intent(dc,SavedDocLocReset.class));
                                        dialog.cancel();
                                        activity.finish();
                                        break;
                                    case 2:
                                        dc.startActivity(new Intent(dc,SavedNewDoctors.class));
                                        dialog.cancel();
                                        activity.finish();
                                        break;
                                    case 3:
                                        dc.startActivity(new Intent(dc,Att_SavedData.class));
                                        dialog.cancel();
                                        activity.finish();
                                        break;
                                }
                            }
                        });


                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    case R.id.downloadPdf:

                        // This local final detector shadows the static field and is captured by
                        // the list listener below.
                        final ConnectionDetector cd = new ConnectionDetector(activity);

                        final AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                        CharSequence values[] = new CharSequence[] {" Download PDF's ", " Download Videos "};
                        builder1.setTitle(" Select ");
                        builder1.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                Dialog d = (Dialog)dialog;
                                Context dc = d.getContext();
                                switch (item) {
                                    case 0:
                                        // Connectivity is checked when a row is tapped, not when
                                        // the dialog opens, so switching the network on between
                                        // the two steps is enough.
                                        if(cd.isConnectingToInternet()){
                                            new LoadPdf(activity);
                                        }else{
                                            // Without a connection, the error alert is given the
                                            // selection dialog, so confirming the alert closes
                                            // both.
                                            showdialognew("Alert", "Internet Connection Required", activity,d);
                                        }
                                        break;
                                    case 1:
                                        if(cd.isConnectingToInternet()){
                                            new LoadVideos(activity);
                                        }else{
                                            showdialognew("Alert", "Internet Connection Required", activity,d);
                                        }
                                        break;
                                }
                            }
                        });
                        // This button is labelled "Cancel" even though it is the positive button;
                        // it only dismisses the download dialog.
                        builder1.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });


                        AlertDialog alert1 = builder1.create();
                        alert1.show();
                        break;
                }
            }
        }).show();
    }

    /**
     * Shows an error alert with the given title and text. Its "Try Again" button closes the alert
     * and then dismisses d, the dialog that triggered it.
     */
    static void showdialognew(String title, String content,Context c, final Dialog d)
    {
        new KAlertDialog(c, KAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("Try Again")
                .showConfirmButton(true)
                .setConfirmClickListener(new KAlertDialog.KAlertClickListener() {
                    @Override
                    public void onClick(KAlertDialog kAlertDialog) {
                        kAlertDialog.cancel();
                        d.dismiss();
                    }
                })
                .show();
    }
}
