package com.application.bmc.haskanpharma.SpoDetails;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the larger app that this part only opens; its own code is not part of this program.
 */
public class SpoDetailsActivity extends AppCompatActivity {
}
