/*
 * Robolectric tests of the day view's plan list. rows builds a new DayViewActivity on each call,
 * so every call reads the database again, and it lays the RecyclerView out so that its rows get
 * view holders. text then reads one view inside one row. Without a refresh there are no plans, so
 * the tests that need today's plans refresh first.
 */
package com.application.bmc.haskanpharma;

import static com.application.bmc.haskanpharma.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.bmc.haskanpharma.Activities.Database;
import com.application.bmc.haskanpharma.Activities.DayView.DayViewActivity;
import com.application.bmc.haskanpharma.Activities.ExePlannedCalls.ExePlannedActivity;
import com.application.bmc.haskanpharma.Activities.ExtraClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class DayViewTest extends WithService {

    /** The rows the day view shows, each as its name and its button, in order. */
    static RecyclerView rows() {
        RecyclerView list = Robolectric.buildActivity(DayViewActivity.class).setup().get().findViewById(R.id.recyclerview);
        // Without measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static TextView text(RecyclerView list, int row, int id) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void withoutPlansOneRowSaysNoPlans() {
        RecyclerView list = rows();
        assertEquals(1, list.getAdapter().getItemCount());
        // An empty plan list still yields one row, with its button hidden.
        assertEquals("No Plans", text(list, 0, R.id.name).getText().toString());
        assertEquals(View.INVISIBLE, text(list, 0, R.id.ec).getVisibility());
    }

    @Test
    public void todaysPlansShowGroupCallDoctorsAndSubmitOpensTheCallWithItsExtras() throws Exception {
        refresh(Robolectric.buildActivity(DayViewActivity.class).setup().get());
        RecyclerView list = rows();
        // Ordered by start time: the executed 08:00 call, the 09:00 call, the 11:00 group call.
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0's call is already executed, so its button is disabled; row 2's group call lists
        // its doctors separated by commas without spaces.
        assertFalse(text(list, 0, R.id.ec).isEnabled());
        assertEquals("A+", text(list, 1, R.id.sp).getText().toString());
        assertEquals("Dr. B Ahmed,Dr. C Malik", text(list, 2, R.id.name).getText().toString());

        TextView submit = text(list, 1, R.id.ec);
        assertEquals("Submit", submit.getText().toString());
        // Submit passes the plan's id, doctor name and brick as extras and sets ExtraClass's
        // static isplanned and isSingle flags.
        submit.performClick();
        Intent call = nextStarted();
        assertEquals(ExePlannedActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("9001", call.getStringExtra("plannerid"));
        assertEquals("Dr. A Khan", call.getStringExtra("docname"));
        assertEquals("North", call.getStringExtra("DoctorBrick"));
        assertTrue(ExtraClass.isplanned && ExtraClass.isSingle);
    }

    @Test
    public void aPlanKeptOnThePhoneShowsADisabledSaved() throws Exception {
        refresh(Robolectric.buildActivity(DayViewActivity.class).setup().get());
        Database db = new Database(app());
        // Marking plan 9001 as stored on the phone turns row 1's button into a disabled Saved;
        // rows() builds a new screen, so the change is seen.
        db.getWritableDatabase().execSQL("UPDATE Plans SET isStoredatLocal = ? WHERE planid = ?", new Object[]{"1", "9001"});
        db.close();
        TextView saved = text(rows(), 1, R.id.ec);
        assertEquals("Saved", saved.getText().toString());
        assertFalse(saved.isEnabled());
    }

    @Test
    public void itsMenuOpensTheBottomSheet() {
        DayViewActivity dayView = Robolectric.buildActivity(DayViewActivity.class).setup().get();
        dayView.onOptionsItemSelected(new RoboMenuItem(R.id.menubottom));
        assertTrue(latestDialog() instanceof com.cocosw.bottomsheet.BottomSheet);
        assertTrue(latestDialog().isShowing());
    }
}
