/*
 * Acts as the screen logic behind a hosting activity: the activity hands its lifecycle calls in,
 * and every call back to the platform goes out through the JActivityController_Super given to
 * setActivitySuper. Screens pass data forward in a shared next-scene Bundle and read their own
 * data from the launching intent. On finish they send results back through the result Bundle.
 * Opening or closing with an animation sets animationComplete to false, and a posted runnable
 * later runs the did-appear or did-disappear callback after duration plus animDurationDelay. Until
 * that runnable reopens the guard, repeat taps are ignored. The static helpers launch plain
 * activities with the same scene-data keys.
 */
package com.ixmevan.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixmevan.ui.JLayoutParams;

public class JViewController implements JLayoutParams<ViewGroup.LayoutParams>, JActivityController_Activity, JViewController_App, JViewController_StatusBar, JViewController_View, JViewController_Res, JViewController_SceneData, JViewController_Anim, JViewController_General {
    @Override
    public void initData(Bundle savedInstanceState) {
    }

    //------------------------ JActivityController_Super ------------------------
    private JActivityController_Super activitySuper;

    /**
     * Must be called before onCreate or any other callback, since getActivity and every super*
     * call dereference this field without a null check.
     */
    protected final void setActivitySuper(JActivityController_Super activitySuper) {
        this.activitySuper = activitySuper;
    }

    protected final JActivityController_Super getActivitySuper() {
        return this.activitySuper;
    }

    //------------------------ Bundle ------------------------
    public static final String viewControllerKey = "J_UI_viewControllerKey";

    /**
     * The next-scene bundle travels in the intent under nextSceneDataKey; the duration and
     * back-animation ids are stored inside that bundle.
     */
    private static final String currentSceneDataKey = "J_UI_CurrentSceneData";
    private static final String nextSceneDataKey = "J_UI_NextSceneData";
    public static final String resultSceneDataKey = "J_UI_ResultSceneDataKey";
    private static final String nextSceneAnimDurationKey = "J_UI_NextSceneAnimDurationKey";
    private static final String backInSceneAnimKey = "J_UI_BackInSceneAnimKey";
    private static final String backOutSceneAnimKey = "J_UI_BackOutSceneAnimKey";

    /**
     * Reused for every launch from this screen: keys put here stay for later launches until
     * onDestroy clears it when the activity finishes.
     */
    private Bundle nextSceneData = new Bundle();
    /**
     * Read from the launching intent in onCreate; null when the screen was opened without a scene
     * bundle.
     */
    private Bundle currentSceneData = null;
    /**
     * Attached to the activity result in finish, and only when it holds at least one key.
     */
    private final Bundle resultSceneData = new Bundle();

    //------------------------ JViewController ------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The intent carries the same bundle after recreation, so currentSceneData comes from here
        // rather than from saved state.
        Intent intent = this.getActivity().getIntent();
        this.currentSceneData = intent.getBundleExtra(nextSceneDataKey);
        this.initData(savedInstanceState);

        if (this.isActionBarHide()) {
            try {
                // Any exception from requestWindowFeature is swallowed, leaving the title bar as
                // it was.
                this.getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                // empty
            }
        }

        Window window = this.getActivity().getWindow();
        View decorView = window.getDecorView();
        if (decorView != null) {
            int systemUiVisibility = decorView.getSystemUiVisibility();
            // Black text is the light-status-bar flag; any other style clears that flag, e.g.
            // STATUS_BAR_WHITE (1).
            if (this.statusBarStyle() == JViewController_StatusBar.STATUS_BAR_BLACK) {
                systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility = systemUiVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // Transparent mode lays content out behind the status bar and paints the bar
            // transparent, so the root view starts at the top edge of the screen.
            if (this.statusBarAlpha()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                decorView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 去掉该句将不允许 draw status bar and navigation bar background.
                final int color = Color.TRANSPARENT;// 默认无色
                window.setStatusBarColor(color);
            } else {
                decorView.setSystemUiVisibility(systemUiVisibility);
            }
        }

        // initView builds or returns the cached root, viewWillLoad sees it before it is attached,
        // and viewDidLoad runs after setContentView.
        ViewGroup contentView = this.initView();
        this.viewWillLoad(contentView);
        this.getActivity().setContentView(contentView);
        this.viewDidLoad(contentView);
        if (this.currentSceneData != null) {
            // getLong gives 0 when the key is absent, as for screens opened by the static
            // frontViewController, and both appear callbacks then run at once. Example: a 300 ms
            // enter animation calls viewWillAppear now and viewDidAppear after 300 + 125 = 425 ms.
            long duration = this.currentSceneData.getLong(nextSceneAnimDurationKey);
            this.viewWillAppear(true, duration);
            if (duration > 0) {
                this.animationComplete = false;
                // One runnable object serves both the appear and the disappear timers and is
                // re-armed through its setters, so any earlier pending run is dropped first.
                this.pushHandler.removeCallbacks(this.pushRunnable);
                this.pushHandler.postDelayed(this.pushRunnable.setAppear(true).setDuration(duration), duration + this.animDurationDelay);
            } else {
                this.viewDidAppear(true, duration);
            }
        } else {
            // Without a scene bundle both appear callbacks run at once, with hasEnterAnim false.
            this.viewWillAppear(false, 0);
            this.viewDidAppear(false, 0);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        if (outState != null) {
            // The back-animation choice and the outgoing scene data are saved under fixed keys for
            // onRestoreInstanceState; currentSceneData is left out because onCreate reads it again
            // from the intent.
            outState.putBoolean("RestoreDataBackAnimKey", this.backAnim);
            outState.putInt("RestoreDataBackAnimInKey", this.backAnimIn);
            outState.putInt("RestoreDataBackAnimOutKey", this.backAnimOut);
            outState.putBundle("RestoreDataSceneDataKey", this.nextSceneData);
        }
        this.activitySuper.superOnSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.backAnim = savedInstanceState.getBoolean("RestoreDataBackAnimKey");
            this.backAnimIn = savedInstanceState.getInt("RestoreDataBackAnimInKey");
            this.backAnimOut = savedInstanceState.getInt("RestoreDataBackAnimOutKey");
            this.nextSceneData = savedInstanceState.getBundle("RestoreDataSceneDataKey");
        }
        this.activitySuper.superOnRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        this.activitySuper.superOnBackPressed();
    }

    /**
     * Set by backViewController; when backAnim is true, these ids replace the back animations that
     * the opener put in the scene data.
     */
    private int backAnimIn;
    private int backAnimOut;
    private boolean backAnim = false;

    @Override
    public final void finish() {
        // Ignored while an animation timer is pending. The close path below posts no timer, so the
        // guard stays closed and repeated finish calls act only once.
        if (this.animationComplete == false) {
            return;
        }
        this.animationComplete = false;
        int in = this.backAnimIn;
        int out = this.backAnimOut;
        // Without a forced choice, the ids come from the opener's scene data; getSceneDataInt
        // gives 0 when they are absent.
        if (this.backAnim == false) {
            in = this.getSceneDataInt(backInSceneAnimKey);
            out = this.getSceneDataInt(backOutSceneAnimKey);
        }
        // Both ids must be non-zero; a single zero id closes without any animation.
        boolean hasAnim = in != 0 && out != 0;
        if (hasAnim) {
            // With false, only the longer duration is measured and no timer is posted;
            // viewDidDisappear waits for onDestroy.
            long duration = this.handlerScene(in, out, false);
            this.animFinishDuration = duration;
            this.viewWillDisappear(true, duration);
        } else {
            this.animFinishDuration = 0;
            this.viewWillDisappear(true, 0);
        }
        if (this.resultSceneData.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(resultSceneDataKey, this.resultSceneData);
            // The result code is always 0, the value of Activity.RESULT_CANCELED; the data itself
            // sits under resultSceneDataKey.
            this.getActivity().setResult(0, intent);
        }
        this.activitySuper.superFinish();
        if (hasAnim) {
            // overridePendingTransition must follow the finish call to apply to this closing
            // transition.
            this.getActivity().overridePendingTransition(in, out);
        }
    }

    /**
     * Closes with no transition, and skips the guard, the callbacks and the result handling of
     * finish.
     */
    protected final void finishNothing() {
        this.activitySuper.superFinish();
        this.getActivity().overridePendingTransition(0, 0);
    }

    private long animStartDuration;
    /**
     * Set in finish and passed to viewDidDisappear in onDestroy; stays 0 when finish never ran,
     * e.g. after finishNothing.
     */
    private long animFinishDuration;

    @Override
    public void onDestroy() {
        // viewDidDisappear and clearing the scene data only when closing, not when the activity is
        // destroyed to be recreated: the saved state and the intent hand these same bundles to the
        // recreated screen.
        if (this.getActivity().isFinishing()) {
            this.viewDidDisappear(true, this.animFinishDuration);
            this.nextSceneData.clear();
            this.resultSceneData.clear();
            if (this.currentSceneData != null) {
                this.currentSceneData.clear();
                this.currentSceneData = null;
            }
        }
        this.animStartDuration = 0;
        this.animFinishDuration = 0;
        this.animDurationDelay = 0;
        // Cancels any pending did-callback so it cannot run on a destroyed screen.
        if (this.pushHandler != null) {
            this.pushHandler.removeCallbacks(this.pushRunnable);
            this.pushRunnable = null;
            this.pushHandler = null;
        }
    }

    //------------------------ JViewController_View ------------------------
    private ViewGroup rootView;

    @Override
    public ViewGroup initView() {
        // Creates the default root once and returns that same instance on later calls; an override
        // skips the default layout entirely.
        if (this.rootView == null) {
            this.rootView = JViewController_View.defaultView(this.activitySuper.activity());
        }
        return this.rootView;
    }

    //------------------------ JViewController_Res ------------------------
    @Override
    public final Context getContext() {
        return this.getActivity();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return this.getActivity().getApplicationInfo();
    }

    @Override
    public Resources getResources() {
        return this.getActivity().getResources();
    }


    //------------------------ JLayoutParams ------------------------
    @Override
    public Class<ViewGroup.LayoutParams> layoutParamsClass() {
        return ViewGroup.LayoutParams.class;
    }

    //------------------------ JViewController_SceneData ------------------------
    @Override
    public final Activity getActivity() {
        return this.activitySuper.activity();
    }

    @Override
    public final Bundle getNextSceneData() {
        return this.nextSceneData;
    }

    @Override
    public final Bundle getCurrentSceneData() {
        return this.currentSceneData;
    }

    @Override
    public final Bundle getResultSceneData() {
        return this.resultSceneData;
    }

    //------------------------ JViewController ------------------------
    private Handler pushHandler = new Handler();
    /**
     * True when no animation timer is pending; frontViewController and finish share this guard.
     */
    private boolean animationComplete = true;
    /**
     * Added after the animation duration before the did-callbacks run.
     */
    private long animDurationDelay = 125;

    /**
     * The setters return the runnable itself, so one expression can arm it and post it.
     */
    private interface PushRunnable extends Runnable {
        PushRunnable setAppear(boolean appear);

        PushRunnable setDuration(long duration);
    }

    private PushRunnable pushRunnable = new PushRunnable() {
        private long mDuration = 0;
        private boolean mAppear = false;

        @Override
        public PushRunnable setAppear(boolean appear) {
            this.mAppear = appear;
            return this;
        }

        @Override
        public PushRunnable setDuration(long duration) {
            this.mDuration = duration;
            return this;
        }

        @Override
        public void run() {
            // Reopens the guard before the callback runs, so the callback itself may open or close
            // a screen.
            JViewController.this.animationComplete = true;
            if (this.mAppear) {
                JViewController.this.viewDidAppear(true, this.mDuration);
            } else {
                JViewController.this.viewDidDisappear(true, this.mDuration);
            }
        }
    };

    /**
     * Returns the longer of the two durations in ms, e.g. 250 in and 300 out gives 300. With
     * handlerRunnable true, it also schedules viewDidDisappear after that duration plus
     * animDurationDelay.
     */
    private long handlerScene(int animIn, int animOut, boolean handlerRunnable) {

        // An id of 0 asks for no animation and counts as 0 ms.
        Animation in = animIn != 0 ? AnimationUtils.loadAnimation(this.activitySuper.activity(), animIn) : null;
        Animation out = animOut != 0 ? AnimationUtils.loadAnimation(this.activitySuper.activity(), animOut) : null;
        long duration = Math.max(in != null ? in.getDuration() : 0, out != null ? out.getDuration() : 0);

        if (handlerRunnable == false) {
            return duration;
        }

        // after the longer animation, report the disappearance
        this.pushHandler.removeCallbacks(this.pushRunnable);
        this.pushHandler.postDelayed(this.pushRunnable.setAppear(false).setDuration(duration), duration + this.animDurationDelay);

        return duration;
    }

    @Override
    public final void frontViewController(Class<? extends JViewController> cls, int requestCode, int animIn, int animOut, int backAnimIn, int backAnimOut) {

        // 防止极快速的方式多次点击界面导致重复打开界面所有请求同步
        synchronized (this) {
            // 判断上一个动画是否正常完成
            if (this.animationComplete == false) {
                return;
            }
            // Stays closed until the disappear timer posted by handlerScene runs.
            this.animationComplete = false;
            long duration = this.handlerScene(animIn, animOut, true);
            this.animStartDuration = duration;
            // The duration and the back pair travel in the shared next-scene bundle, so the new
            // screen can delay viewDidAppear and later close with the matching animations.
            this.nextSceneData.putLong(nextSceneAnimDurationKey, duration);
            this.nextSceneData.putInt(backInSceneAnimKey, backAnimIn);
            this.nextSceneData.putInt(backOutSceneAnimKey, backAnimOut);
            // Every controller is hosted by JActivityController; the class to show travels by name
            // under viewControllerKey.
            Intent intent = new Intent(this.getContext(), JActivityController.class);
            intent.putExtra(nextSceneDataKey, this.nextSceneData);
            intent.putExtra(viewControllerKey, cls.getName());
            this.getActivity().startActivityForResult(intent, requestCode);
            this.getActivity().overridePendingTransition(animIn, animOut);
        }
    }

    /**
     * Has no guard and posts no timer, and stores no duration, so a JViewController opened this
     * way gets its appear callbacks at once.
     */
    public static void frontViewController(Activity activity, Class<? extends Activity> cls, int requestCode, int animIn, int animOut, int backAnimIn, int backAnimOut) {
        // The opened screen reads its back animations from this scene data in finish.
        Bundle sceneData = new Bundle();
        sceneData.putInt(backInSceneAnimKey, backAnimIn);
        sceneData.putInt(backOutSceneAnimKey, backAnimOut);
        Intent intent = new Intent(activity, cls);
        intent.putExtra(nextSceneDataKey, sceneData);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(animIn, animOut);
    }

    @Override
    public final void backViewController(int backAnimIn, int backAnimOut, boolean force) {
        // With force true, finish uses these ids; with false, it takes the opener's back
        // animations from the scene data.
        this.backAnim = force;
        this.backAnimIn = backAnimIn;
        this.backAnimOut = backAnimOut;
        this.finish();
    }

    /**
     * Null arguments are ignored; the intent starts as given, with no transition and no scene data
     * added.
     */
    public static void pushViewController(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
