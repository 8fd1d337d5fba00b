/*
 * Signs the user in and starts the app. onCreate asks for the location and phone-state
 * permissions, and a click checks the fields and starts LoginTask. The task calls the service's
 * Login method at the BaseUrl address and saves the returned employee id, level, username and
 * mobile number in the shared preferences. After a successful sign-in, a RefreshData pass loads
 * the local data, and when it ends the day view or the manager's home opens depending on the saved
 * level. The settings menu item lets the user change the service addresses before signing in.
 */
package com.application.bmc.haskanpharma.Activities;

import android.Manifest;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;
import com.application.bmc.haskanpharma.Activities.DayViewManager.DayViewManagerActivity;
import com.application.bmc.haskanpharma.Fragments.Frag_Settings;
import com.application.bmc.haskanpharma.R;

import org.json.JSONObject;

/**
 * The launcher: signs in against the service, keeps the session, refreshes the data and opens the
 * day view for the user's level.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    EditText username, password;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");
        sharedpreferences = getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);

        // The permissions that the location fix and ExtraClass.getImeiOfPhone check.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE};
        // One request covers all three permissions and is made as soon as the first missing one is
        // found; the break stops a second request.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog edits the addresses that LoginTask and RefreshData read, so a change takes
        // effect at the next sign-in.
        if (item.getItemId() == R.id.settings) {
            DialogFragment settings = new Frag_Settings();
            settings.show(getFragmentManager(), "dialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The username is trimmed and the password is not, so a password of only spaces counts as
        // entered.
        if (username.getText().toString().trim().isEmpty() || password.getText().toString().isEmpty()) {
            Toast.makeText(this, "Enter user name and password", Toast.LENGTH_LONG).show();
            return;
        }
        // params[0] is the trimmed username and params[1] the password, in the order
        // doInBackground reads them.
        new LoginTask().execute(username.getText().toString().trim(), password.getText().toString());
    }

    private class LoginTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Login.this);
            // The dialog can't be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setMessage("Signing in, please wait.");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The file name is appended directly, so a stored BaseUrl must end with a path
                // separator.
                String url = sharedpreferences.getString("BaseUrl", ExtraClass.urlCall) + "app_login.asmx";
                String reply = RefreshData.soapCall(url, "Login", "username", params[0], "password", params[1]);
                // Any reply that is not a JSON object counts as refused credentials, including the
                // "" that soapCall gives for a null response.
                if (!reply.startsWith("{")) {
                    return "Invalid user name or password";
                }
                JSONObject user = new JSONObject(reply);
                // getString throws if empid, lvlId or username is missing, which ends in the catch
                // and the connect message. A missing MobileNumber is saved as "". commit writes
                // synchronously, which is fine here because this runs on the background thread.
                sharedpreferences.edit()
                        .putString("empid", user.getString("empid"))
                        .putString("lvlId", user.getString("lvlId"))
                        .putString("username", user.getString("username"))
                        .putString("MobileNumber", user.optString("MobileNumber"))
                        .commit();
                return null;
            } catch (Exception e) {
                return "Unable to Connect to Server.";
            }
        }

        @Override
        protected void onPostExecute(String error) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (error != null) {
                Toast.makeText(Login.this, error, Toast.LENGTH_LONG).show();
                return;
            }
            // RefreshData shows its message and then runs this even when the refresh failed, so
            // the next screen opens on whatever data is already stored.
            new RefreshData(Login.this, new Runnable() {
                @Override
                public void run() {
                    // The level "rl6" opens the day view and any other level opens the manager's
                    // home. finish removes the login screen so Back does not return to it.
                    boolean rep = sharedpreferences.getString("lvlId", "").equals("rl6");
                    startActivity(new Intent(Login.this, rep ? DayViewActivity.class : DayViewManagerActivity.class));
                    finish();
                }
            });
        }
    }
}
