/*
 * Lifecycle and navigation calls a view controller receives; JActivityController passes null as
 * the persistent bundle when saving state.
 */
package com.ixmevan.ui.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

public interface JActivityController_Activity {
    void onCreate(Bundle savedInstanceState);
    void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onResume();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onPause();
    void onDestroy();
    void onBackPressed();

    void finish();
}
