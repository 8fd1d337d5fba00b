/*
 * Edits the two service addresses kept in the shared preferences. Login reads BaseUrl for signing
 * in, while RefreshData and LoadFiles read MobileServiceUrl. The fields start with the saved
 * values, or ExtraClass's defaults when none are saved. Save writes both trimmed values at once,
 * and Cancel leaves the preferences unchanged.
 */
package com.application.bmc.haskanpharma.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.application.bmc.haskanpharma.Activities.ExtraClass;
import com.application.bmc.haskanpharma.R;

/**
 * Edits the two service addresses: BaseUrl (sign-in) and MobileServiceUrl (everything else).
 */
public class Frag_Settings extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SharedPreferences preferences = getActivity().getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_settings, null);
        final EditText baseUrl = view.findViewById(R.id.baseUrl);
        final EditText mobileServiceUrl = view.findViewById(R.id.mobileServiceUrl);
        // Until a value is saved, the fields show the same defaults the service calls fall back
        // to.
        baseUrl.setText(preferences.getString("BaseUrl", ExtraClass.urlCall));
        mobileServiceUrl.setText(preferences.getString("MobileServiceUrl", ExtraClass.url));
        return new AlertDialog.Builder(getActivity())
                .setTitle("Settings")
                .setView(view)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callers append service file names to these values, so each needs a
                        // trailing separator. A cleared field saves "", and that stored value, not
                        // the default, is what the callers then read.
                        preferences.edit()
                                .putString("BaseUrl", baseUrl.getText().toString().trim())
                                .putString("MobileServiceUrl", mobileServiceUrl.getText().toString().trim())
                                .commit();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
