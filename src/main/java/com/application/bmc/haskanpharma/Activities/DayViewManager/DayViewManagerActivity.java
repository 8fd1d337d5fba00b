package com.application.bmc.haskanpharma.Activities.DayViewManager;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;

/**
 * The manager's home, a screen of the larger app whose own content is not part of this program. It
 * has the day view's menu, the manager's way into the bottom sheet.
 */
public class DayViewManagerActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return DayViewActivity.showMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return DayViewActivity.menuItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
