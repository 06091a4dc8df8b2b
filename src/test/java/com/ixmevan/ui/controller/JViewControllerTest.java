/*
 * Covers screens hosted by JActivityController: which JViewController an intent builds, the order
 * of lifecycle callbacks, and opening and closing screens with their animation pairs. It also
 * covers scene data going forward, result data coming back, state kept across save and recreation,
 * and small app helpers. Recorder logs each callback into a list that the tests compare with the
 * expected order. An opened screen is made by starting the intent the opener asked for, since
 * Robolectric only records that intent. Timing runs on the main looper clock: tests wait 425 ms,
 * past the 300 ms duration the callbacks report, before animation ends count.
 */
package com.ixmevan.ui.controller;

import static com.ixmevan.ui.UiExample.idle;
import static com.ixmevan.ui.UiExample.screen;
import static com.ixmevan.ui.UiExample.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.ViewGroup;

import com.ixmevan.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Screens hosted by JActivityController. */
@RunWith(RobolectricTestRunner.class)
public class JViewControllerTest {
    public static class Recorder extends JViewController {
        /**
         * Filled in call order; appearance entries carry the animate flag and the duration that
         * were passed in.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void initData(Bundle savedInstanceState) { calls.add("initData"); }
        @Override public ViewGroup initView() { calls.add("initView"); return super.initView(); }
        @Override public void viewWillLoad(ViewGroup contentView) { calls.add("viewWillLoad"); }
        /**
         * Logs whether the content view already has a parent when loading finishes.
         */
        @Override public void viewDidLoad(ViewGroup contentView) { calls.add("viewDidLoad " + (contentView.getParent() != null)); }
        @Override public void viewWillAppear(boolean anim, long duration) { calls.add("viewWillAppear " + anim + " " + duration); }
        @Override public void viewDidAppear(boolean anim, long duration) { calls.add("viewDidAppear " + anim + " " + duration); }
        @Override public void viewDidDisappear(boolean anim, long duration) { calls.add("viewDidDisappear " + anim + " " + duration); }
        @Override public void onResume() { calls.add("onResume"); }
        @Override public void onPause() { calls.add("onPause"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Assumes data carries a bundle under resultSceneDataKey; without one, getBundleExtra
            // returns null and this line throws.
            calls.add("onActivityResult " + requestCode + " " + data.getBundleExtra(resultSceneDataKey).getString("frame"));
        }
    }

    private static Recorder recorder(ActivityController<JActivityController> screen) {
        return (Recorder) screen.get().viewController();
    }

    private static void assertTransition(ShadowActivity activity, int enter, int exit) {
        // Reads the ids last passed to overridePendingTransition on that activity.
        assertEquals(enter, activity.getPendingTransitionEnterAnimationResourceId());
        assertEquals(exit, activity.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void theNamedScreenIsBuiltAndGetsItsLifecycleInOrder() {
        ActivityController<JActivityController> screen = start(screen(Recorder.class));
        // After the start sequence, pause, stop and destroy add only onPause. A launch screen
        // reports appearance with no animation and a duration of 0.
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("initData", "initView", "viewWillLoad", "viewDidLoad true",
                "viewWillAppear false 0", "viewDidAppear false 0", "onResume", "onPause"), recorder(screen).calls);
    }

    @Test
    public void aMissingOrWrongNameGivesAPlainScreen() {
        // A class name that does not exist and a missing extra both fall back to a plain
        // JViewController instead of failing.
        Intent wrong = new Intent(screen(Recorder.class)).putExtra(JViewController.viewControllerKey, "no.such.Screen");
        assertSame(JViewController.class, start(wrong).get().viewController().getClass());
        Intent missing = new Intent(screen(Recorder.class));
        missing.removeExtra(JViewController.viewControllerKey);
        assertSame(JViewController.class, start(missing).get().viewController().getClass());
    }

    @Test
    public void pushOpensTheNamedScreenWithItsSceneDataAndItsFinishUsesTheStoredBackPair() {
        ActivityController<JActivityController> opener = start(screen(Recorder.class));
        Recorder from = recorder(opener);
        from.putSceneData("plate", "京A12345");
        from.putSceneData("count", 3);
        // The second push comes while the first push's animation runs, so it starts nothing, as
        // the null below shows.
        from.pushViewController(Recorder.class);
        from.pushViewController(Recorder.class);
        // The opener's pending pair for a push is pop_in, then push_out.
        assertTransition(shadowOf(opener.get()), R.anim.ixmevan_pop_in, R.anim.ixmevan_push_out);
        Intent intent = shadowOf(opener.get()).getNextStartedActivity();
        assertNull("a second open during the animation", shadowOf(opener.get()).getNextStartedActivity());

        ActivityController<JActivityController> opened = start(intent);
        Recorder to = recorder(opened);
        assertEquals("京A12345", to.getSceneDataString("plate"));
        assertEquals(3, to.getSceneDataInt("count"));
        // A missing int key reads as 0.
        assertEquals(0, to.getSceneDataInt("missing"));
        assertTrue(to.calls.contains("viewWillAppear true 300"));
        // The pushed screen reports that it will appear with animation over 300 ms, but its
        // did-appear callback waits for the clock.
        assertFalse(to.calls.contains("viewDidAppear true 300"));

        // A finish during the enter animation is ignored, as the next assert shows.
        opened.get().finish();
        assertFalse("a finish during the enter animation", opened.get().isFinishing());
        idle(425);
        assertTrue(to.calls.contains("viewDidAppear true 300"));
        // After 425 ms the finish goes through with the push_in/pop_out pair stored for going
        // back, and it sets no result.
        opened.get().finish();
        assertTrue(opened.get().isFinishing());
        assertTransition(shadowOf(opened.get()), R.anim.ixmevan_push_in, R.anim.ixmevan_pop_out);
        assertNull(shadowOf(opened.get()).getResultIntent());
        opened.pause().stop().destroy();
        assertTrue(to.calls.contains("viewDidDisappear true 300"));

        idle(425);
        // The opener's did-disappear arrives only after its own wait on the clock, again reporting
        // 300 ms.
        assertTrue(from.calls.contains("viewDidDisappear true 300"));
    }

    @Test
    public void theForcedBackPairsWinAndResultDataGoesBack() {
        ActivityController<JActivityController> opener = start(screen(Recorder.class));
        // 7 is the request code that comes back to the opener's onActivityResult.
        recorder(opener).presentViewController(Recorder.class, 7);
        Intent intent = shadowOf(opener.get()).getNextStartedActivity();
        ActivityController<JActivityController> opened = start(intent);
        idle(425);
        // Data put into the result scene data goes back in the result intent, inside a bundle
        // under J_UI_ResultSceneDataKey.
        recorder(opened).getResultSceneData().putString("frame", "LSV12345");
        recorder(opened).popViewController();
        assertTransition(shadowOf(opened.get()), R.anim.ixmevan_push_in, R.anim.ixmevan_pop_out);
        assertEquals("LSV12345", shadowOf(opened.get()).getResultIntent()
                .getBundleExtra("J_UI_ResultSceneDataKey").getString("frame"));
        // Android: the opener resumes with the result before the opened screen is destroyed.
        shadowOf(opener.get()).receiveResult(intent, shadowOf(opened.get()).getResultCode(), shadowOf(opened.get()).getResultIntent());
        assertTrue(recorder(opener).calls.contains("onActivityResult 7 LSV12345"));

        // Each row is the enter and exit id that the matching close call below must set, in the
        // order dismiss, zoom out, alpha out.
        int[][] forced = {
                {R.anim.ixmevan_dismiss_in, R.anim.ixmevan_present_out},
                {R.anim.ixmevan_zoom, R.anim.ixmevan_zoom_out},
                {R.anim.ixmevan_alpha, R.anim.ixmevan_alpha_out}};
        for (int i = 0; i < forced.length; i++) {
            // Each close uses a fresh screen so every check reads only its own pending pair.
            ActivityController<JActivityController> screen = start(screen(Recorder.class));
            Recorder recorder = recorder(screen);
            if (i == 0) recorder.dismissViewController();
            if (i == 1) recorder.zoomOutViewController();
            if (i == 2) recorder.alphaOutViewController();
            assertTransition(shadowOf(screen.get()), forced[i][0], forced[i][1]);
        }
    }

    @Test
    public void zeroAnimationIdsOpenWithoutAnimationAndLeaveTheNextOpenFree() {
        ActivityController<JActivityController> opener = start(screen(Recorder.class));
        // All animation ids are 0 and the request code is 0. The screen still opens, and after 125
        // ms, far less than the 425 ms waited after animated opens, the push is not blocked.
        recorder(opener).frontViewController(Recorder.class, 0, 0, 0, 0, 0);
        assertNotNull(shadowOf(opener.get()).getNextStartedActivity());
        idle(125);
        recorder(opener).pushViewController(Recorder.class);
        assertNotNull(shadowOf(opener.get()).getNextStartedActivity());
    }

    @Test
    public void aPlainActivityOpensAScreenForResultWhoseBackUsesThePairItWasGiven() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The static form opens from any Activity with request code 3 and two pairs. The first
        // pair is used now to open; the second, pop_in and pop_out, is kept for the opened
        // screen's back.
        JViewController.frontViewController(page, JActivityController.class, 3,
                R.anim.ixmevan_push_in, R.anim.ixmevan_push_out, R.anim.ixmevan_pop_in, R.anim.ixmevan_pop_out);
        assertTransition(shadowOf(page), R.anim.ixmevan_push_in, R.anim.ixmevan_push_out);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(JActivityController.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<JActivityController> opened = start(started.intent);
        // backViewController finishes with that second pair, whereas the pushed screens above went
        // back with push_in/pop_out.
        opened.get().viewController().backViewController();
        assertTrue(opened.get().isFinishing());
        assertTransition(shadowOf(opened.get()), R.anim.ixmevan_pop_in, R.anim.ixmevan_pop_out);
    }

    @Test
    public void savedStateKeepsTheOutgoingData() {
        ActivityController<JActivityController> screen = start(screen(Recorder.class));
        recorder(screen).putSceneData("plate", "京A12345");
        Bundle state = new Bundle();
        // putSceneData writes the outgoing data. saveInstanceState puts it in the bundle, and
        // setup(state) reads it back as the next scene data.
        screen.saveInstanceState(state);
        ActivityController<JActivityController> recreated = Robolectric
                .buildActivity(JActivityController.class, screen(Recorder.class)).setup(state);
        assertEquals("京A12345", recorder(recreated).getNextSceneData().getString("plate"));
    }

    @Test
    public void aRecreatedScreenKeepsItsSceneDataAndClosingClearsIt() {
        ActivityController<JActivityController> opener = start(screen(Recorder.class));
        recorder(opener).putSceneData("plate", "京A12345");
        recorder(opener).pushViewController(Recorder.class);
        ActivityController<JActivityController> opened = start(shadowOf(opener.get()).getNextStartedActivity());
        recorder(opened).putSceneData("frame", "LSV12345");
        // recreate keeps both the incoming scene data from the opener and the outgoing data put
        // since then.
        opened.recreate();
        Recorder recreated = recorder(opened);
        assertEquals("京A12345", recreated.getSceneDataString("plate"));
        assertEquals("LSV12345", recreated.getNextSceneData().getString("frame"));

        idle(425);
        opened.get().finish();
        assertTransition(shadowOf(opened.get()), R.anim.ixmevan_push_in, R.anim.ixmevan_pop_out);
        opened.pause().stop().destroy();
        // Finishing and destroying clear both: the current data becomes null and the next data
        // empty.
        assertNull(recreated.getCurrentSceneData());
        assertTrue(recreated.getNextSceneData().isEmpty());
    }

    @Test
    public void appHelpersReadMetaDataTheScreenResourcesAndSceneDataDefaults() {
        JViewController screen = start(screen(Recorder.class)).get().viewController();
        // With no metadata in the application info, the lookup returns null.
        assertNull(screen.applicationInfoMetaData(new String[]{"appkey"}));
        Bundle metaData = new Bundle();
        metaData.putString("appkey", "staff");
        metaData.putInt("channel", 3);
        // Writes metadata straight into Robolectric's package info for this package, so the next
        // lookups read it.
        shadowOf(screen.getActivity().getPackageManager()).getInternalMutablePackageInfo("com.ixvaza.staff").applicationInfo.metaData = metaData;
        // Only requested keys that exist come back, and only when at least one exists; a null key
        // array also gives null.
        assertEquals(Map.of("appkey", "staff"), screen.applicationInfoMetaData(new String[]{"appkey", "missing"}));
        assertNull(screen.applicationInfoMetaData(new String[]{"missing"}));
        assertNull(screen.applicationInfoMetaData(null));

        DisplayMetrics metrics = new DisplayMetrics();
        screen.getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Compared with getRealMetrics, not getMetrics, so screenSize is the display's real size.
        assertEquals(new Size(metrics.widthPixels, metrics.heightPixels), screen.screenSize());

        // Names resolve across the app's merged resources, here to an id from the scan module's R.
        // An unknown name gives 0 for mipmaps and null for drawables.
        assertEquals(com.ixmevan.scan.R.mipmap.ixmevan_nav_close, screen.getResMipmap("ixmevan_nav_close"));
        assertEquals(0, screen.getResMipmap("missing"));
        assertNotNull(screen.getResDrawable("ixmevan_flashlight_nor"));
        assertNull(screen.getResDrawable("missing"));

        // A screen started without scene data reads the defaults: null, 0, false, null and null.
        assertNull(screen.getSceneDataString("plate"));
        assertEquals(0, screen.getSceneDataInt("count"));
        assertFalse(screen.getSceneDataBoolean("flag"));
        assertNull(screen.getSceneDataSerializable("value"));
        assertNull(screen.getSceneDataObject("value"));
    }
}
