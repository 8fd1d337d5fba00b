// Stand-in for the KAlertDialog library (com.developer.kalert): a plain alert dialog built in code,
// only the members this app calls.
package com.developer.kalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KAlertDialog extends Dialog {
    public static final int ERROR_TYPE = 1;
    public static final int WARNING_TYPE = 3;

    public interface KAlertClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    private final int alertType;
    private String titleText;
    private String contentText;
    private String confirmText = "OK";
    private String cancelText = "Cancel";
    private boolean showConfirm = true;
    private boolean showCancel = false;
    private KAlertClickListener confirmListener;
    private KAlertClickListener cancelListener;

    private final LinearLayout root;
    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;
    private final Button cancelButton;

    public KAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        int pad = dp(20);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The alert type only sets the title colour here; the KAlertDialog library also shows an
        // icon for each type.
        titleView.setTextColor(alertType == ERROR_TYPE ? Color.rgb(211, 47, 47)
                : alertType == WARNING_TYPE ? Color.rgb(245, 124, 0) : Color.DKGRAY);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setPadding(0, dp(10), 0, dp(10));
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(KAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(KAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        applyState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        applyState();
    }

    public KAlertDialog setTitleText(String text) {
        titleText = text;
        applyState();
        return this;
    }

    public KAlertDialog setContentText(String text) {
        contentText = text;
        applyState();
        return this;
    }

    public KAlertDialog setConfirmText(String text) {
        confirmText = text;
        applyState();
        return this;
    }

    public KAlertDialog setCancelText(String text) {
        cancelText = text;
        applyState();
        return this;
    }

    public KAlertDialog showConfirmButton(boolean show) {
        showConfirm = show;
        applyState();
        return this;
    }

    public KAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        applyState();
        return this;
    }

    public KAlertDialog setConfirmClickListener(KAlertClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public KAlertDialog setCancelClickListener(KAlertClickListener listener) {
        cancelListener = listener;
        return this;
    }

    private void applyState() {
        titleView.setText(titleText);
        titleView.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        contentView.setText(contentText);
        contentView.setVisibility(contentText == null ? View.GONE : View.VISIBLE);
        confirmButton.setText(confirmText);
        confirmButton.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
