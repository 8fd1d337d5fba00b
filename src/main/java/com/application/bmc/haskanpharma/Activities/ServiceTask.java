package com.application.bmc.haskanpharma.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * A call to the service in the background: a progress dialog while it runs, then the message that
 * doInBackground returns, then whenDone (if any) on the UI thread.
 */
public abstract class ServiceTask extends AsyncTask<Void, Void, String> {

    protected final Activity activity;
    private final String progressMessage;
    private final Runnable whenDone;
    private ProgressDialog dialog;

    protected ServiceTask(Activity activity, String progressMessage, Runnable whenDone) {
        this.activity = activity;
        this.progressMessage = progressMessage;
        this.whenDone = whenDone;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage(progressMessage);
        dialog.show();
    }

    @Override
    protected void onPostExecute(String message) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        if (whenDone != null) {
            whenDone.run();
        }
    }
}
