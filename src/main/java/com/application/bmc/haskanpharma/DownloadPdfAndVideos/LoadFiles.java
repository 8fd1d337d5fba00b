/*
 * Downloads every file of one type that the service lists. The constructor starts the task at
 * once, and the background step calls getFileList on MobileServiceUrl to get a JSON array of name
 * and path entries. Each file is then copied into a folder under the app's files directory.
 * LoadPdf and LoadVideos only choose the type and folder name, and ServiceTask shows the progress
 * dialog and the final message.
 */
package com.application.bmc.haskanpharma.DownloadPdfAndVideos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.application.bmc.haskanpharma.Activities.ExtraClass;
import com.application.bmc.haskanpharma.Activities.RefreshData;
import com.application.bmc.haskanpharma.Activities.ServiceTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Asks the service which files of one type there are and downloads each into the app's own
 * storage, in a folder of that type.
 */
class LoadFiles extends ServiceTask {

    private final String fileType;
    private final File folder;

    LoadFiles(Activity activity, String fileType, String folderName) {
        super(activity, "Downloading, please wait.", null);
        this.fileType = fileType;
        this.folder = new File(activity.getFilesDir(), folderName);
        // Creating the object starts the download, so it must be created on the UI thread.
        execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        SharedPreferences preferences = activity.getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
        String serviceUrl = preferences.getString("MobileServiceUrl", ExtraClass.url);
        try {
            JSONArray files = new JSONArray(RefreshData.soapCall(serviceUrl + "SchdulerDayView.asmx", "getFileList",
                    "empid", preferences.getString("empid", ""), "fileType", fileType));
            // An existing folder is kept as it is, along with its files.
            folder.mkdirs();
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                // A relative path is resolved against the service address, and an absolute one is
                // used as is. getName keeps only the last part of the name, so "docs/a.pdf" is
                // saved as "a.pdf" and a repeated name overwrites the earlier file.
                try (InputStream in = new URL(new URL(serviceUrl), file.getString("path")).openStream();
                     OutputStream out = new FileOutputStream(new File(folder, new File(file.getString("name")).getName()))) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // If one download fails, the whole task reports the connect message, but files already
            // written stay in the folder.
            return files.length() + " file(s) downloaded";
        } catch (Exception e) {
            return "Unable to Connect to Server.";
        }
    }
}
