/*
 * Robolectric tests of JScanModule.scan. They also cover how scan and openFinder answer when the
 * camera is refused, when a request is already pending, when the page is not an Activity and when
 * no callback is given. Frames go straight to the JCarScannerController's NV2 frame listener as
 * bitmaps drawn by JScanModuleExample.frame. Answers are JSONObjects: resp_code 200 with a plate,
 * 0 with no result, and -1 when the page is not an Activity.
 */
package com.ixmevan.scan.uniapp;

import static com.ixmevan.scan.uniapp.JScanModuleExample.close;
import static com.ixmevan.scan.uniapp.JScanModuleExample.frame;
import static com.ixmevan.scan.uniapp.JScanModuleExample.module;
import static com.ixmevan.scan.uniapp.JScanModuleExample.open;
import static com.ixmevan.scan.uniapp.JScanModuleExample.page;
import static com.ixmevan.ui.UiExample.alertButtons;
import static com.ixmevan.ui.UiExample.idle;
import static com.ixmevan.ui.permissions.JPermissionsTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.ixmevan.camera.service.JCameraExportService;
import com.ixmevan.scan.JScanExportService;
import com.ixmevan.scan.car.JCarScannerController;
import com.ixmevan.ui.controller.JActivityController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The plate scan, through JScanModule.scan as the example runs it. */
@RunWith(RobolectricTestRunner.class)
public class JScanModuleTest {
    private final List<Object> answers = new ArrayList<>();
    private Activity page;
    private JScanModule module;

    @Before
    public void setUp() {
        // The service is a singleton: no scan of an earlier test may stay pending.
        JScanExportService.getInstance().notifyScanResult(false, null);
        // The finder service is reset as well, since the refused-camera test also goes through
        // openFinder.
        JCameraExportService.getInstance().notifyResult(false, null);
        page = page();
        module = module(page);
    }

    /**
     * The screen's view controller is the plate scanner; the cast throws if the screen shows
     * anything else.
     */
    private JCarScannerController scanner(ActivityController<JActivityController> screen) {
        return (JCarScannerController) screen.get().viewController();
    }

    @Test
    public void aPlateIsAnsweredWithItsNameBoxAndBothImages() {
        module.scan(answers::add);
        ActivityController<JActivityController> screen = open(page);
        // A 480x640 frame with a blue plate box from (80, 300) to (400, 380) and the
        // seven-character name drawn in white.
        Bitmap frame = frame("京A12345");
        // The plate is recognized on this single frame and answered before the call returns.
        scanner(screen).onImageNV2AvailableListener(frame);

        assertEquals(1, answers.size());
        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals(200, answer.getIntValue("resp_code"));
        JSONObject plate = answer.getJSONObject("resp_result");
        assertEquals("京A12345", plate.getString("name"));
        int x = plate.getIntValue("x"), y = plate.getIntValue("y");
        int width = plate.getIntValue("width"), height = plate.getIntValue("height");
        // The box has positive size and lies inside the 480x640 frame.
        assertTrue(x >= 0 && y >= 0 && width > 0 && height > 0 && x + width <= 480 && y + height <= 640);
        assertTrue(new File(plate.getString("path")).isFile());
        // Images are saved under this app id's doc/scan folder, inside the host package's
        // Android/data folder.
        assertTrue(plate.getString("path").contains("/Android/data/com.ixvaza.staff/apps/" + JScanModuleExample.APP_ID + "/doc/scan/"));
        Bitmap crop = BitmapFactory.decodeFile(plate.getString("path_rect"));
        // path_rect is the plate cut out by its box, so its size equals width and height.
        assertEquals(width, crop.getWidth());
        assertEquals(height, crop.getHeight());
        // A found plate also closes the scanner.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void framesWithoutAPlateOrWithAShortNameKeepScanning() {
        module.scan(answers::add);
        ActivityController<JActivityController> screen = open(page);
        // A frame with no plate, a name of only five characters and a null frame all leave
        // scanning going with nothing answered.
        scanner(screen).onImageNV2AvailableListener(frame(null));
        scanner(screen).onImageNV2AvailableListener(frame("京A123"));
        scanner(screen).onImageNV2AvailableListener(null);
        assertTrue(answers.isEmpty());
        assertFalse(screen.get().isFinishing());
        // Closing ends the pending request.
        close(screen.get());
    }

    @Test
    public void closeAndBackAnswerZeroOnce() {
        module.scan(answers::add);
        ActivityController<JActivityController> screen = open(page);
        // Close answers 0 and finishes the screen; the back press after it must not answer a
        // second time.
        close(screen.get());
        screen.get().onBackPressed();
        assertEquals(1, answers.size());
        assertEquals(0, ((JSONObject) answers.get(0)).getIntValue("resp_code"));
        assertTrue(screen.get().isFinishing());

        // The closed request no longer blocks: a new scan opens a screen, and back answers 0 as
        // well.
        module.scan(answers::add);
        open(page).get().onBackPressed();
        assertEquals(2, answers.size());
        assertEquals(0, ((JSONObject) answers.get(1)).getIntValue("resp_code"));
    }

    @Test
    public void cancelOnTheRefusedCameraAlertAnswersZeroAndTheNextCallOpensAgain() {
        module.scan(answers::add);
        // Refusing the camera and tapping 取消 answers scan with 0 and finishes the screen.
        refuseAndCancel();
        module.openFinder(new JSONObject(), answers::add);
        refuseAndCancel();
        JSONObject none = JSONObject.parseObject("{\"resp_code\":0,\"resp_message\":\"No results found\"}");
        // Both requests got the same answer, code 0 with its message.
        assertEquals(List.of(none, none), answers);

        // Cancel ended each request, so both calls start a screen again.
        module.scan(answers::add);
        assertNotNull(shadowOf(page).getNextStartedActivity());
        module.openFinder(new JSONObject(), answers::add);
        assertNotNull(shadowOf(page).getNextStartedActivity());
    }

    /** The user denies every permission that the opened screen asks for, then taps 取消. */
    private void refuseAndCancel() {
        // Starts the screen the page was asked to open; getNextStartedActivity also takes it off
        // the queue.
        Activity screen = Robolectric.buildActivity(JActivityController.class, shadowOf(page).getNextStartedActivity()).setup().get();
        answer(screen, false, false, false);
        alertButtons(2).get(0).performClick();
        // Lets the queued work run for 500 ms so that the cancel can finish the screen.
        idle(500);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScanWhileOneIsPendingGetsNothing() {
        List<Object> second = new ArrayList<>();
        module.scan(answers::add);
        // Made while the first is pending, so it gets no screen and its callback is never called.
        module.scan(second::add);
        ActivityController<JActivityController> screen = open(page);
        // open already took the only started screen.
        assertNull(shadowOf(page).getNextStartedActivity());
        close(screen.get());
        assertEquals(1, answers.size());
        assertTrue(second.isEmpty());
    }

    @Test
    public void aPageThatIsNotAnActivityAnswersMinusOneAndNoCallbackStartsNothing() {
        // module(page) sets the boot app id; the instance is then replaced with one on the
        // Application, which is not an Activity.
        JScanModule onApplication = module(page);
        onApplication.mWXSDKInstance = new com.taobao.weex.WXSDKInstance(RuntimeEnvironment.getApplication());
        // Both calls answer -1 straight away, since there is no Activity to start a screen from.
        onApplication.scan(answers::add);
        onApplication.openFinder(new JSONObject(), answers::add);
        assertEquals(2, answers.size());
        assertEquals(-1, ((JSONObject) answers.get(0)).getIntValue("resp_code"));
        assertEquals(-1, ((JSONObject) answers.get(1)).getIntValue("resp_code"));

        // With a null callback neither call starts a screen, even on an Activity page.
        module.scan(null);
        module.openFinder(new JSONObject(), null);
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
