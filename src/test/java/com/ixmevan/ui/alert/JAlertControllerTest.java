/*
 * Drives JAlertController and checks what the shown PopupWindow holds and when it closes. It
 * covers text and colour per action style, the handler running before the window closes and
 * onDismiss after, the back and outside-tap rules, a show that waits for layout, and a controller
 * that shows only once. It ends with the camera screen's refused-permission alert. window() always
 * reads the latest popup, so each new show replaces what it returns.
 */
package com.ixmevan.ui.alert;

import static com.ixmevan.ui.UiExample.alertButtons;
import static com.ixmevan.ui.UiExample.idle;
import static com.ixmevan.ui.UiExample.screen;
import static com.ixmevan.ui.UiExample.start;
import static com.ixmevan.ui.permissions.JPermissionsTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmevan.camera.controller.JPhotoCameraController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Alerts and action sheets. */
@RunWith(RobolectricTestRunner.class)
public class JAlertControllerTest {
    /**
     * Rebuilt by setUp before each test as a plain resumed Activity, so most alerts need no
     * library screen to host them.
     */
    private Activity activity;
    /**
     * Shared by every handler that recorder returns, so the order of callbacks across actions
     * stays visible.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JAlertActionHandler recorder() {
        return new JAlertActionHandler() {
            // Each entry ends with whether the window was showing at that moment; this is how the
            // tests tell a call made before closing from one made after.
            @Override public void onHandler(JAlertAction action) { calls.add("onHandler " + action.getTitle() + " " + window().isShowing()); }
            @Override public void onDismiss(JAlertAction action) { calls.add("onDismiss " + action.getTitle() + " " + window().isShowing()); }
        };
    }

    private static PopupWindow window() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theAlertShowsItsTextsAndActionsInOrderAndStyle() {
        JAlertController.create(activity).setTitle("标题").setMessage("内容")
                .addAction("默认").addAction("删除", JAlertController.ActionStyleDestructive)
                .addAction("确定", JAlertController.ActionStyleLight).addAction("取消", JAlertController.ActionStyleCancel)
                .show();
        assertTrue(window().isShowing());
        // The content view's first child holds the title, the message, then one text view per
        // action in the order the actions were added.
        ViewGroup content = (ViewGroup) ((ViewGroup) window().getContentView()).getChildAt(0);
        assertEquals("标题", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("内容", ((TextView) content.getChildAt(1)).getText().toString());
        List<String> buttons = new ArrayList<>();
        for (TextView button : alertButtons(2)) {
            buttons.add(button.getText() + " " + Integer.toHexString(button.getCurrentTextColor()));
        }
        // The colours are ARGB hex strings. Default and cancel share ff000000, destructive is
        // ffff0000 and light is ff3391ff.
        assertEquals(Arrays.asList("默认 ff000000", "删除 ffff0000", "确定 ff3391ff", "取消 ff000000"), buttons);
    }

    @Test
    public void aTapRunsTheHandlerClosesTheAlertThenDismisses() {
        JAlertController.create(activity).setStyle(JAlertController.StyleActionSheet)
                .addAction("拍照", JAlertController.ActionStyleDefault, recorder())
                .addAction("取消", JAlertController.ActionStyleCancel, recorder()).show();
        // An action sheet with no title or message has its buttons from index 0; index 1 is 取消,
        // tapped before 拍照.
        alertButtons(0).get(1).performClick();
        alertButtons(0).get(0).performClick();
        idle(500);
        // Only the first tap counts. 取消's handler runs while the window still shows, its onDismiss
        // runs after the window closed, and the later tap on 拍照 records nothing.
        assertEquals(Arrays.asList("onHandler 取消 true", "onDismiss 取消 false"), calls);
    }

    @Test
    public void backClosesOnlyWhenAllowedAndAnOutsideTapOnlyWhenOutsideTouchable() {
        // With back not allowed, both a direct dismiss() and a tap on the content leave the window
        // showing once the clock runs.
        JAlertController.create(activity).setAllowBackPressed(false).addAction("好").show();
        window().dismiss();
        window().getContentView().performClick();
        idle(500);
        assertTrue(window().isShowing());

        // The default allows back, so the same dismiss() closes this second window.
        JAlertController.create(activity).addAction("好").show();
        window().dismiss();
        idle(500);
        assertFalse(window().isShowing());

        // Outside-touchable wins over the back setting for taps: a tap on the content alone closes
        // this window.
        JAlertController.create(activity).setAllowBackPressed(false).setOutsideTouchable(true).addAction("好").show();
        window().getContentView().performClick();
        idle(500);
        assertFalse(window().isShowing());
    }

    @Test
    public void anAlertShownBeforeTheContentIsLaidOutWaitsForTheLayout() {
        // The activity is only created, so show() makes no popup yet. Once the activity is
        // visible, idle(0) runs the deferred show.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).create();
        JAlertController.create(page.get()).addAction("好").show();
        assertNull(window());
        page.start().resume().visible();
        idle(0);
        assertTrue(window().isShowing());
    }

    @Test
    public void aControllerShowsOnce() {
        JAlertController alert = JAlertController.create(activity).addAction("好");
        alert.show();
        PopupWindow first = window();
        first.dismiss();
        idle(500);
        // A second show of the same controller neither creates a new window nor reopens the one
        // that was dismissed.
        alert.show();
        assertSame(first, window());
        assertFalse(first.isShowing());
    }

    @Test
    public void theCameraScreensRefusedPermissionAlertGoesBackOrToSettings() {
        Intent intent = screen(JPhotoCameraController.class);
        Activity camera = start(intent).get();
        // answer from JPermissionsTest replies to the camera screen with three false flags. The
        // alert that follows has a title and a message, so its buttons start at index 2.
        answer(camera, false, false, false);
        List<TextView> buttons = alertButtons(2);
        assertEquals("取消", buttons.get(0).getText().toString());
        buttons.get(0).performClick();
        idle(500);
        assertTrue(camera.isFinishing());

        // A new camera screen is needed because the first one is finishing. Its second button
        // starts the app-details settings for this package and leaves the screen open.
        camera = start(intent).get();
        answer(camera, false, false, false);
        alertButtons(2).get(1).performClick();
        idle(500);
        Intent settings = shadowOf(camera).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ixvaza.staff", settings.getDataString());
        assertFalse(camera.isFinishing());
    }
}
