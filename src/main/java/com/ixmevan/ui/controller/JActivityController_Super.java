/*
 * Lets a view controller run the Activity's base implementations, skipping the forwarding
 * overrides, and reach the Activity itself.
 */
package com.ixmevan.ui.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public interface JActivityController_Super {
    void superOnRestoreInstanceState(Bundle savedInstanceState);
    void superOnSaveInstanceState(Bundle outState, PersistableBundle outPersistentState);

    void superOnBackPressed();

    void superFinish();

    Activity activity();
}
