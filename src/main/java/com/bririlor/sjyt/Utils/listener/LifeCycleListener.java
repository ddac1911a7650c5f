package com.bririlor.sjyt.Utils.listener;

import android.os.Bundle;

public interface LifeCycleListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
