package com.bririlor.sjyt;

/**
 * The app's own application for the tests. Robolectric calls onTerminate after each test, where
 * BaseApplication ends the process (System.exit), which would end the test run with it.
 */
public class TestApplication extends BaseApplication {
    @Override
    public void onTerminate() {
    }
}
