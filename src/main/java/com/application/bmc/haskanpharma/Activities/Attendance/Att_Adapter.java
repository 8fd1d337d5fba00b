/*
 * Binds saved attendance records (Att_Model) to list rows, drawing each row's type, date-time and
 * status into a shared item layout. When the list is empty it still hands out one row carrying a
 * "No Data in Cache" message. Each bind also sets the static flag ExtraClass.isOk: false for that
 * placeholder row and true for a real record. The hosting screen reads the flag to decide whether
 * a tap opens the send dialog.
 */
package com.application.bmc.haskanpharma.Activities.Attendance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.application.bmc.haskanpharma.Activities.ExtraClass;
import com.application.bmc.haskanpharma.R;

import java.util.List;

public class Att_Adapter extends BaseAdapter {

    private Activity activity;
    public List<Att_Model> data;
    private static LayoutInflater inflater = null;

    public Att_Adapter(Activity a, List<Att_Model> d) {

        activity = a;

        data = d;

        inflater = (LayoutInflater) activity

                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    // Always reports at least one row so the empty-cache message can be shown
    public int getCount() {

        int count = data.size();

        if (count <= 0) {

            return 1;

        }

        return data.size();

    }

    public Object getItem(int position) {

        return position;

    }

    public long getItemId(int position) {

        return position;

    }

    /**
     * Reuses convertView when the list passes one, so every bound value, including the background
     * and the status color, is set again on each call to keep a recycled row from showing its
     * previous record.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (vi == null) {

            vi = inflater.inflate(R.layout.saved_attendance_list_item, null);

        }

        CardView cardView = vi.findViewById(R.id.card_view);

        TextView title = vi.findViewById(R.id.title);

        TextView dateTime = vi.findViewById(R.id.artist);

        TextView status = vi.findViewById(R.id.duration);

        // Odd and even positions get different translucent backgrounds, which gives the list
        // striped rows.
        if (position % 2 == 1) {
            cardView.setCardBackgroundColor(Color.parseColor("#1A025fa5"));
        } else {
            cardView.setCardBackgroundColor(Color.parseColor("#33025fa5"));
        }

        if (data.size() <= 0) {

            ExtraClass.isOk = false;

            title.setText("No Data in Cache");

            dateTime.setText("");

            status.setText("");

        } else {

            ExtraClass.isOk = true;

            title.setText(data.get(position).type);

            dateTime.setText("DateTime : " + data.get(position).st);

            status.setText("Status : " + data.get(position).status);

            // Only the exact string "UnExecuted" gets red status text; any other status is drawn
            // green.
            if (data.get(position).status.equals("UnExecuted")) {
                status.setTextColor(Color.rgb(156, 26, 17));
            } else {
                status.setTextColor(Color.rgb(30, 156, 17));
            }

        }

        return vi;

    }

}
