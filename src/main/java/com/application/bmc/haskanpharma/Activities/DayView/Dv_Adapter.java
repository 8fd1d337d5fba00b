/*
 * Shows a day's planned doctor calls as rows in a RecyclerView, one row per Dv_Model in the
 * supplied list. onBindViewHolder fills each row's name, class and specialty, decides whether the
 * Submit control is live, and wires it to open ExePlannedActivity with the record's fields packed
 * into a Bundle. An empty list still produces one placeholder row. The field tempValues is shared
 * by binding and the click handler; each writes it before reading, so it holds whichever record
 * was bound or clicked last.
 */
package com.application.bmc.haskanpharma.Activities.DayView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.bmc.haskanpharma.Activities.Database;
import com.application.bmc.haskanpharma.Activities.ExePlannedCalls.ExePlannedActivity;
import com.application.bmc.haskanpharma.Activities.ExtraClass;
import com.application.bmc.haskanpharma.R;

import java.util.ArrayList;

public class Dv_Adapter extends RecyclerView.Adapter<Dv_Adapter.HomeViewHolder> {

    private Context context;
    private int rowLayout;
    /**
     * Raw list whose elements are cast to Dv_Model during binding and clicking, so any other
     * element type fails with ClassCastException.
     */
    private ArrayList data;
    /**
     * Scratch reference reused by onBindViewHolder and every Submit click; it carries no state
     * that either relies on between calls.
     */
    Dv_Model tempValues = null;
    /**
     * Both listeners stay null until their setters are called; the holder checks for null before
     * every dispatch.
     */
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;

    public Dv_Adapter(Context context, ArrayList data) {
        this.data = data;
        rowLayout = R.layout.dayview_list_item;
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onUpdateClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener longClickListener) {
        this.onItemLongClickListener = longClickListener;
    }

    @Override
    public Dv_Adapter.HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Dv_Adapter.HomeViewHolder holder, final int position) {

        // A new drawable per bind keeps rows from sharing one mutable background; the corner
        // radius is in pixels.
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setCornerRadius(20.0f);
        // Stripes rows: position 0 (even) gets alpha 0x33 and position 1 (odd) gets the lighter
        // alpha 0x1A over the same base color.
        if (position %2 == 1)
        {
            gdDefault.setColor(Color.parseColor("#1A025fa5"));
            holder.newlinearlayout.setBackground(gdDefault);
        }
        else
        {
            gdDefault.setColor(Color.parseColor("#33025fa5"));

            holder.newlinearlayout.setBackground(gdDefault);
        }

        // Only reached for position 0 when getItemCount reports the placeholder row; the class and
        // specialty texts are cleared because a recycled holder may still show an earlier record.
        if (data.size() <= 0) {
            holder.docName.setText("No Plans");
            holder.docClass.setText("");
            holder.docSpec.setText("");

            holder.submit.setEnabled(false);
            holder.submit.setBackgroundResource(R.drawable.disable_button_style);
            holder.submit.setVisibility(View.INVISIBLE);
        } else {
            tempValues = (Dv_Model) data.get(position);

            // Visibility and text are reset on every bind because this holder may have been the
            // hidden placeholder or a "Saved" row before.
            holder.submit.setVisibility(View.VISIBLE);
            holder.submit.setText("Submit");
            // Only an unexecuted plan can be submitted, and only while isStoredatLocal is empty; a
            // non-empty value shows a disabled "Saved" control instead.
            if(tempValues.getType().equals("unExecutedPlan")) {
                if (tempValues.getIsStoredatLocal().equals("")) {
                    holder.submit.setText("Submit");

                    holder.submit.setEnabled(true);
                    holder.submit.setBackgroundResource(R.drawable.button_style);
                } else {
                    holder.submit.setText("Saved");

                    holder.submit.setEnabled(false);
                    holder.submit.setBackgroundResource(R.drawable.disable_red_button_style);
                }
            }
            else
            {
                // Any other type keeps the "Submit" text set above but is disabled with the grey
                // style.
                holder.submit.setEnabled(false);
                holder.submit.setBackgroundResource(R.drawable.disable_button_style);
            }

            char[] arr = tempValues.getclass().toCharArray();

            //TO show Doctor name of particular record /////////START/////////
            if (tempValues.getdocname().contentEquals("Group Call")) {
                // For a group call docArray holds comma-separated doctor ids, each looked up in
                // the local Database; ids "12,15" become "NameOf12,NameOf15".
                String[] docIds = tempValues.getdocArray().split(",");
                String docLine = "";
                Database dbHelper = new Database(context);
                dbHelper.open();
                for (int i = 0; i < docIds.length; i++) {
                    // The last id is appended without a trailing comma, so the list has no
                    // dangling separator.
                    if (i == docIds.length - 1) {
                        docLine += dbHelper.getAllDoctorsOfEmployeeByObjectByDocID(docIds[i]).getDocname();
                    } else {
                        docLine += dbHelper.getAllDoctorsOfEmployeeByObjectByDocID(docIds[i]).getDocname() + ",";
                    }
                }
                // The database is opened once per bind and closed only after every id has been
                // resolved.
                dbHelper.close();
                holder.docName.setText(docLine);
            }
            //TO show Doctor name of all the doctors present in the group call//////////END/////////////
            else {
                holder.docName.setText(tempValues.getdocname());
            }

            // Every "P" in the class is removed and a "+" appended, so "AP" shows as "A+" and "PP"
            // as "+"; a class with no "P" is shown unchanged.
            holder.docClass.setText(tempValues.getclass().contains("P") ? tempValues.getclass().replace("P", "") + "+" : tempValues.getclass());
            holder.docSpec.setText(tempValues.getspec());

            //Set Buttons

            holder.submit.setVisibility(View.VISIBLE);
            // The position is stored on the view so the shared click listener can recover which
            // record was bound.
            holder.submit.setTag(position);
            holder.submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Reads the position saved at bind time rather than the holder's current one,
                    // then refetches that record from data.
                    int position = (Integer) v.getTag();
                    tempValues = (Dv_Model) data.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putString("docode", tempValues.getdocode());
                    bundle.putString("docname", tempValues.getdocname());
                    bundle.putString("docid", tempValues.getdocid());
                    bundle.putString("spec", tempValues.getspec());
                    bundle.putString("class", tempValues.getclass());
                    bundle.putString("plannerid", tempValues.getplanid());
                    bundle.putString("st", tempValues.getst());
                    bundle.putString("et", tempValues.getet());
                    bundle.putString("type", tempValues.getType());
                    bundle.putString("desc", tempValues.getdesc());
                    bundle.putString("p1", tempValues.getp1());
                    bundle.putString("p2", tempValues.getp2());
                    bundle.putString("p3", tempValues.getp3());
                    bundle.putString("r1", tempValues.getr1());
                    bundle.putString("r2", tempValues.getr2());
                    bundle.putString("r3", tempValues.getr3());
                    bundle.putString("s1", tempValues.gets1());
                    bundle.putString("s2", tempValues.gets2());
                    bundle.putString("s3", tempValues.gets3());
                    bundle.putString("g1", tempValues.getg1());
                    bundle.putString("g2", tempValues.getg2());
                    bundle.putString("g3", tempValues.getg3());
                    bundle.putString("callType", tempValues.getcalltype());
                    bundle.putString("docArray", tempValues.getdocArray());
                    bundle.putString("DoctorBrick", tempValues.getBrick());

                    // Global flags in ExtraClass are set before the activity starts: isplanned
                    // always true, isSingle true only when calltype is exactly "0".
                    ExtraClass.isplanned = true;

                    if (tempValues.getcalltype().contentEquals("0")) {
                        ExtraClass.isSingle = true;
                    } else {
                        ExtraClass.isSingle = false;
                    }

                    Intent intent = new Intent(context, ExePlannedActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so that onBindViewHolder gets a position 0 and shows the "No
        // Plans" row.
        if (data.size() <= 0) {
            return 1;
        }
        return data.size();
    }


    /**
     * Caches the row's views once per holder and forwards taps and long presses on the row's root
     * view to the adapter's listeners.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        LinearLayout newlinearlayout;
        LinearLayout linearlayout;
        TextView docName, docClass, docSpec;
        View view;
        ImageView list_image, delete;
        View left_border;
        LinearLayout thumbnail;
        TextView submit;

        public HomeViewHolder(View v) {
            super(v);
            view = v;
            newlinearlayout = v.findViewById(R.id.id_newlinearlayout);
            docName = v.findViewById(R.id.name);
            docClass = v.findViewById(R.id.sp);
            docSpec = v.findViewById(R.id.cl);
            submit = v.findViewById(R.id.ec);
            // Only the root view is registered, so onClick and onLongClick always receive the root
            // as v.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatch depends on the clicked view's id matching one of these cases; any other id
            // does nothing, and each case passes the root view and the holder's position.
            switch (v.getId()) {
                case R.id.linearlayout:
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, getPosition());
                    }
                    break;

                case R.id.update:
                    if (onItemClickListener != null) {
                        onItemClickListener.onUpdateClick(view, getPosition());
                    }
                    break;

                case R.id.delete:
                    if (onItemClickListener != null) {
                        onItemClickListener.onDeleteClick(view, getPosition());
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.linearlayout:
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(view, getPosition());
                    }
                break;
            }
            // Returns true for every id, so the long press is always consumed.
            return true;
        }


    }

}
