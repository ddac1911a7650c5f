package com.bririlor.sjyt;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests: the stand-in server with fresh data for each test class, and a fresh start for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer();
    }

    @Before
    public void fresh() {
        TestSupport.fresh();
    }
}
