/*
 * Shows today's plans from the local database in a list, after matching the plan date against
 * today formatted with RefreshData.TODAY_FORMAT. The two static menu helpers are shared with
 * DayViewManagerActivity: showMenu puts the signed-in username on the welcome item, and
 * menuItemSelected opens ExtraClass's bottom sheet.
 */
package com.application.bmc.haskanpharma.Activities.DayView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.bmc.haskanpharma.Activities.Database;
import com.application.bmc.haskanpharma.Activities.ExtraClass;
import com.application.bmc.haskanpharma.Activities.RefreshData;
import com.application.bmc.haskanpharma.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Today's planned calls from the local database.
 */
public class DayViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_view);
        setTitle("Day View");

        // The database is opened only for this single read, and the plan list stays in memory for
        // the adapter after close.
        Database db = new Database(this);
        db.open();
        // This must be the same format RefreshData uses to stamp plandate, or no plan would match.
        ArrayList<Dv_Model> plans = db.getPlansOfDate(new SimpleDateFormat(RefreshData.TODAY_FORMAT).format(new Date()));
        db.close();

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Dv_Adapter(this, plans));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return showMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the helper does not handle return false there and fall through to the superclass.
        return menuItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    /** The day view's menu, which the manager's home shows too: the signed-in user, and the bottom sheet. */
    public static boolean showMenu(Activity activity, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.menu_day_view, menu);
        SharedPreferences sharedpreferences = activity.getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
        // Before any sign-in has saved a username, the welcome item keeps the title from the menu
        // layout.
        if (sharedpreferences.contains("username")) {
            menu.findItem(R.id.welcome).setTitle(sharedpreferences.getString("username", null));
        }
        return true;
    }

    public static boolean menuItemSelected(Activity activity, MenuItem item) {
        // Only the menubottom item is handled, and any other item returns false so the caller can
        // pass it on.
        if (item.getItemId() == R.id.menubottom) {
            ExtraClass.BottomSheet(activity);
            return true;
        }
        return false;
    }
}
