package com.application.bmc.haskanpharma;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;

import com.application.bmc.haskanpharma.Activities.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherStartsAndResumes() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(Lifecycle.State.RESUMED, login.getLifecycle().getCurrentState());
    }
}
