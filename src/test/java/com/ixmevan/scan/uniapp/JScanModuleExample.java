package com.ixmevan.scan.uniapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.ixmevan.camera.view.JCameraButton;

import com.ixmevan.scan.car.JCarScannerController;
import com.ixmevan.ui.controller.JActivityController;
import com.ixmevan.ui.navbar.JNavigationBar;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.common.util.BaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * The start: runs the plugin as the uni-app host runs it, under Robolectric
 * (mvn -q test -Dtest=JScanModuleExample). It plays the host (a page, the module on that page, the
 * app id, a JS callback that prints), Android (starts the screen that the plugin asks for; the
 * user taps Allow), the camera (a device Robolectric can open; the frames it cannot deliver) and
 * the user's taps.
 */
@RunWith(RobolectricTestRunner.class)
public class JScanModuleExample {
    public static final String APP_ID = "__UNI__EXAMPLE";

    /** The uni-app host: a page with a camera on the device, and the module on that page. */
    public static Activity page() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                        .addOutputSize(new Size(1280, 960))
                        .addOutputSize(new Size(640, 480))
                        .addOutputSize(new Size(320, 240)).build());
        CameraManager cameraManager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", characteristics);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static JScanModule module(Activity page) {
        BaseInfo.sDefaultBootApp = APP_ID;
        JScanModule module = new JScanModule();
        module.mWXSDKInstance = new WXSDKInstance(page);
        return module;
    }

    /** Android: starts the screen that the plugin asked the page for; the user taps Allow. */
    public static ActivityController<JActivityController> open(Activity page) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        ActivityController<JActivityController> screen = Robolectric.buildActivity(JActivityController.class, intent).setup();
        Intent request = shadowOf(screen.get()).getNextStartedActivity();
        if (request == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            return screen;
        }
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(screen.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        // The permission dialog covered the screen: it pauses, then resumes with the camera.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** A camera frame: a grey scene, with a blue plate and white characters when plate is given. */
    public static Bitmap frame(String plate) {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xff808080);
        if (plate != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xff1d4fc4);
            canvas.drawRect(80, 300, 400, 380, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(52);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(plate, 240, 358, paint);
        }
        return bitmap;
    }

    /** The first view of the given class in the tree. */
    public static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user taps the screen's close button, the first view on its navigation bar. */
    public static void close(Activity screen) {
        find(screen.getWindow().getDecorView(), JNavigationBar.class).getContentView().getChildAt(0).performClick();
    }

    /**
     * The display: Robolectric gives a TextureView no SurfaceTexture; Android does once the
     * surface is ready, and tells the listener with the view's size.
     */
    public static void surfaceReady(Activity screen) {
        TextureView textureView = find(screen.getWindow().getDecorView(), TextureView.class);
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        textureView.setSurfaceTexture(surfaceTexture);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surfaceTexture,
                textureView.getWidth(), textureView.getHeight());
    }

    /** The user taps the shutter; JCameraButton takes clicks on its inner view. */
    public static void shutter(Activity screen) {
        JCameraButton button = find(screen.getWindow().getDecorView(), JCameraButton.class);
        button.getChildAt(0).performClick();
    }

    public static JSONObject finderOptions() {
        JSONObject options = new JSONObject();
        options.put("title", "请对准车架号");
        options.put("offsetY", 0.2f);
        options.put("widthScale", 0.9f);
        options.put("heightScale", 0.2f);
        return options;
    }

    @Test
    public void run() {
        Activity page = page();
        JScanModule module = module(page);

        module.scan(result -> System.out.println("scan: " + result));
        ActivityController<JActivityController> screen = open(page);
        JCarScannerController scanner = (JCarScannerController) screen.get().viewController();
        scanner.onImageNV2AvailableListener(frame(null));
        scanner.onImageNV2AvailableListener(frame("京A12345"));
        screen.pause().stop().destroy();

        module.scan(result -> System.out.println("scan closed: " + result));
        screen = open(page);
        close(screen.get());
        screen.pause().stop().destroy();

        module.openFinder(finderOptions(), result -> System.out.println("openFinder: " + result));
        screen = open(page);
        surfaceReady(screen.get());
        shutter(screen.get());
        screen.pause().stop().destroy();

        module.openFinder(finderOptions(), result -> System.out.println("openFinder back: " + result));
        screen = open(page);
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }
}
