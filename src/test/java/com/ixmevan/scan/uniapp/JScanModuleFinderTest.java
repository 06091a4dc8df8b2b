/*
 * Robolectric tests of JScanModule.openFinder, driven through the JScanModuleExample helpers that
 * play the uni-app page, Android and the user. Each test calls openFinder and lets open start the
 * requested screen and grant its permissions. It then acts with the shutter or back and checks
 * what reached the JS callback, which adds to answers.
 */
package com.ixmevan.scan.uniapp;

import static com.ixmevan.scan.uniapp.JScanModuleExample.finderOptions;
import static com.ixmevan.scan.uniapp.JScanModuleExample.module;
import static com.ixmevan.scan.uniapp.JScanModuleExample.open;
import static com.ixmevan.scan.uniapp.JScanModuleExample.page;
import static com.ixmevan.scan.uniapp.JScanModuleExample.shutter;
import static com.ixmevan.scan.uniapp.JScanModuleExample.surfaceReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ixmevan.camera.controller.JFinderCameraController;
import com.ixmevan.camera.service.JCameraExportService;
import com.ixmevan.ui.controller.JActivityController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The frame-number photo, through JScanModule.openFinder as the example runs it. */
@RunWith(RobolectricTestRunner.class)
public class JScanModuleFinderTest {
    /**
     * Every value handed to the JS callback, in arrival order, so extra or missing calls show in
     * its size.
     */
    private final List<Object> answers = new ArrayList<>();
    private Activity page;
    private JScanModule module;

    @Before
    public void setUp() {
        // Ends any request still pending from an earlier test in the singleton service; otherwise
        // openFinder could be ignored as a second call.
        JCameraExportService.getInstance().notifyResult(false, null);
        page = page();
        module = module(page);
    }

    @Test
    public void theShutterAnswersThePhotoAndTheFrameArea() {
        module.openFinder(finderOptions(), answers::add);
        ActivityController<JActivityController> screen = open(page);
        // Makes the preview surface available so the shutter has a picture to take.
        surfaceReady(screen.get());
        shutter(screen.get());

        // The shutter answers once, and before control returns to the test.
        assertEquals(1, answers.size());
        JSONObject answer = (JSONObject) answers.get(0);
        assertTrue(new File(answer.getString("finder")).isFile());
        // The photo is saved under this app id's doc/camera/finder folder.
        assertTrue(answer.getString("finder").contains("/apps/" + JScanModuleExample.APP_ID + "/doc/camera/finder"));
        Bitmap scene = BitmapFactory.decodeFile(answer.getString("finder_scene"));
        // View id 1 is the framed scene area, and the saved finder_scene image must match its
        // pixel size exactly.
        View sceneView = screen.get().findViewById(1);
        // A zero width would mean the area was never laid out, which would make the size checks
        // below meaningless.
        assertTrue(sceneView.getWidth() > 0);
        assertEquals(sceneView.getWidth(), scene.getWidth());
        assertEquals(sceneView.getHeight(), scene.getHeight());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void theOptionsSetTheTitleAndOnlyTheScalesGiven() {
        // Presets two statics that the options leave out, so the test can show they are not reset.
        JFinderCameraController.heightScale = 0.25f;
        JFinderCameraController.offsetY = 0.25f;
        JSONObject options = new JSONObject();
        options.put("title", "对准");
        options.put("widthScale", 0.5f);
        module.openFinder(options, answers::add);
        // Only widthScale is given, so heightScale and offsetY keep 0.25.
        assertEquals("对准", JFinderCameraController.title);
        assertEquals(0.5f, JFinderCameraController.widthScale, 0f);
        assertEquals(0.25f, JFinderCameraController.heightScale, 0f);
        assertEquals(0.25f, JFinderCameraController.offsetY, 0f);
        // Back answers and closes the screen, which ends this request so the next openFinder is
        // accepted.
        open(page).get().onBackPressed();

        module.openFinder(new JSONObject(), answers::add);
        // A missing title sets title to null instead of keeping the previous one.
        assertNull(JFinderCameraController.title);
        open(page).get().onBackPressed();
    }

    @Test
    public void aSecondOpenFinderWhileOneIsPendingIsIgnoredAndBackAnswersZeroOnce() {
        List<Object> second = new ArrayList<>();
        module.openFinder(finderOptions(), answers::add);
        // Made while the first is pending, so it starts no second screen and its callback never
        // fires.
        module.openFinder(finderOptions(), second::add);
        ActivityController<JActivityController> screen = open(page);
        // Only one screen was started, and open already took it.
        assertNull(shadowOf(page).getNextStartedActivity());
        screen.get().onBackPressed();
        // A second back must not answer again.
        screen.get().onBackPressed();
        assertEquals(1, answers.size());
        // Back answers with resp_code 0.
        assertEquals(0, ((JSONObject) answers.get(0)).getIntValue("resp_code"));
        assertTrue(second.isEmpty());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void withoutAPendingCallbackTheShutterActsAsBack() {
        // J_UI_viewControllerKey names the controller class the screen shows; no openFinder call
        // is made, so no callback is pending.
        Intent intent = new Intent(page, JActivityController.class)
                .putExtra("J_UI_viewControllerKey", JFinderCameraController.class.getName());
        ActivityController<JActivityController> screen = Robolectric.buildActivity(JActivityController.class, intent).setup();
        // With no surface and nothing to answer, the shutter only finishes the screen.
        shutter(screen.get());
        assertTrue(screen.get().isFinishing());
        assertTrue(answers.isEmpty());
    }
}
