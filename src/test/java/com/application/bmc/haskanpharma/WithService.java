package com.application.bmc.haskanpharma;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servicestandin.ServiceStandIn;

/** Tests that run against the service stand-in, signed in as the sample rep. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithService {

    ServiceStandIn service;

    @Before
    public void startServiceSignedInAsRep() throws Exception {
        service = TestSupport.startService();
        TestSupport.signedIn("101", "rl6");
    }

    @After
    public void stopService() {
        service.stop();
    }
}
