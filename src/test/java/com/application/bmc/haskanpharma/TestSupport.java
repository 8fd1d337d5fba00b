package com.application.bmc.haskanpharma;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.application.bmc.haskanpharma.Activities.ExtraClass;
import com.application.bmc.haskanpharma.Activities.RefreshData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import servicestandin.ServiceStandIn;

/** What the tests share: the service stand-in, the session, and waiting as the UI thread runs. */
final class TestSupport {

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /** Starts the stand-in and points both service settings at it. */
    static ServiceStandIn startService() throws Exception {
        ServiceStandIn service = new ServiceStandIn(new File("stubs/service/data.json"));
        service.start();
        pointAt(service.baseUrl());
        return service;
    }

    static void pointAt(String url) {
        prefs().edit().putString("BaseUrl", url).putString("MobileServiceUrl", url).commit();
    }

    /** An address where nothing listens. */
    static final String UNREACHABLE = "http://127.0.0.1:9/";

    static void signedIn(String empid, String level) {
        prefs().edit().putString("empid", empid).putString("lvlId", level).putString("username", "rep1").commit();
    }

    /** Fills the preferences and the database from the service, as the app's refresh does. */
    static void refresh(Activity host) throws InterruptedException {
        boolean[] done = {false};
        new RefreshData(host, () -> done[0] = true);
        await(() -> done[0]);
    }

    /** Runs the UI thread until the condition holds, while background tasks go on. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static String nextStartedClass() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the button with this text in the latest dialog. */
    static void clickButton(String text) {
        View button = findView(latestDialog().getWindow().getDecorView(), text);
        if (!(button instanceof Button)) {
            fail("no button " + text);
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view (or button) in this tree with this text. */
    static TextView findView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text) && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
