/*
 * Hosts a JViewController and hands it this Activity's lifecycle, state saving and restoring, back
 * press, result and finish calls. In onCreate it reads a class name from the launching intent
 * under JViewController.viewControllerKey and loads it by reflection; viewController() creates
 * that class lazily and falls back to JViewController. Each new controller is given this Activity
 * through setActivitySuper. For finish, back press and state saving, the default Activity
 * behaviour runs only if the controller calls the matching superOn… method back.
 */
package com.ixmevan.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

public class JActivityController extends Activity implements JActivityController_Activity, JActivityController_Super {
    private JViewController viewController;
    private Class<? extends JViewController> vcls;

    /**
     * vcls stays null until onCreate finds a loadable class name in the intent.
     */
    protected Class<? extends JViewController> viewControllerClass() {
        return vcls != null ? vcls : JViewController.class;
    }

    /**
     * The first call fixes the class for this Activity's lifetime, so a call made before onCreate
     * sets vcls would lock in plain JViewController.
     */
    public final JViewController viewController() {
        if (this.viewController == null) {
            initViewController();
            if (this.viewController == null) {
                this.viewController = new JViewController();
                this.viewController.setActivitySuper(this);
            }
        }
        return this.viewController;
    }

    private void initViewController() {
        try {
            // Needs a declared no-argument constructor the caller can access; any failure is only
            // printed and leaves viewController null, so viewController() falls back.
            viewController = viewControllerClass().getDeclaredConstructor().newInstance();
            viewController.setActivitySuper(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String vckey = intent.getStringExtra(JViewController.viewControllerKey);
            if (vckey != null) {
                try {
                    // An unknown class name is printed and ignored, keeping the default class.
                    vcls = (Class<? extends JViewController>) Class.forName(vckey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Must come after vcls is set, since this first call creates the controller.
        viewController().onCreate(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // super is not called here and the persistent bundle is passed as null, so nothing is
        // saved unless the controller calls superOnSaveInstanceState.
        viewController().onSaveInstanceState(outState, null);
    }

    @Override
    public final void superOnSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // outPersistentState is ignored; only the single-bundle base method runs.
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        viewController().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void superOnRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void finish() {
        // The Activity closes only when the controller calls superFinish.
        viewController().finish();
    }

    @Override
    public final void superFinish() {
        super.finish();
    }

    @Override
    public void onResume() {
        // Base onResume runs first, then the controller sees it.
        super.onResume();
        viewController().onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewController().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        viewController().onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        viewController().onDestroy();
    }

    @Override
    public void onBackPressed() {
        viewController().onBackPressed();
    }

    @Override
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final Activity activity() {
        return this;
    }
}
