/*
 * Robolectric tests for JCamera2's choice of camera and preview size, the NV21 and bitmap helpers
 * in JCameraUtils, and the frame-number entry and photo screens. addCamera registers fake devices
 * with the shadowed CameraManager. The main looper is idled after each camera step so that work
 * queued on it runs before the asserts. The screen tests use the UiExample and JScanModuleExample
 * helpers to start screens, make the preview surface available and tap the shutter.
 */
package com.ixmevan.camera;

import static com.ixmevan.ui.UiExample.screen;
import static com.ixmevan.ui.UiExample.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmevan.camera.controller.JFinderViewController;
import com.ixmevan.camera.controller.JPhotoCameraController;
import com.ixmevan.camera.view.JCamera2View;
import com.ixmevan.camera.view.JCamera2ViewCallback;
import com.ixmevan.camera.view.JCameraButton;
import com.ixmevan.scan.uniapp.JScanModuleExample;
import com.ixmevan.ui.controls.JButtonGradient;
import com.ixmevan.ui.controls.JEditText;
import com.ixmevan.ui.controls.JTextView;
import com.ixmevan.ui.controller.JViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.ArrayList;
import java.util.List;

/** The camera, the image utilities and the camera library's screens. */
@RunWith(RobolectricTestRunner.class)
public class JCameraTest {
    /**
     * Registers a fake camera under id whose stream configuration map lists exactly the given
     * output sizes, in the order given.
     */
    private static void addCamera(String id, Size... sizes) {
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : sizes) {
            map.addOutputSize(size);
        }
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera(id, characteristics);
    }

    @Test
    public void theCameraOpensBackThenFrontWithThePreviewSizeUnderTheCap() {
        // The back camera lists its sizes unsorted. Under the 640*480 = 307200 pixel cap, 1280x960
        // (1228800) is too big and 640x480 is the expected pick over 320x240.
        addCamera("back", new Size(320, 240), new Size(1280, 960), new Size(640, 480));
        // Neither front size fits under the cap (800x600 = 480000, 1024x768 = 786432), yet the
        // test expects the larger one, 1024x768.
        addCamera("front", new Size(800, 600), new Size(1024, 768));
        List<String> opened = new ArrayList<>();
        JCamera2 camera = new JCamera2(RuntimeEnvironment.getApplication(), new JCamera2Callback() {
            @Override public void onOpenedCamera(JCamera2 camera, int width, int height) { opened.add(width + "x" + height); }
            @Override public Surface[] onCameraSurface(int width, int height) { return new Surface[0]; }
        });
        // Set before onResume, so the cap is already in place for the first open.
        camera.setMaxPreviewPixels(640 * 480);
        camera.onResume();
        // Lets the queued open work run, so onOpenedCamera has fired for the back camera before
        // the switch.
        shadowOf(Looper.getMainLooper()).idle();
        // Closes the back camera and opens the front one, which is the second size reported.
        camera.switchCamera();
        shadowOf(Looper.getMainLooper()).idle();
        camera.onPause();
        camera.onDestroy();
        // One entry per open, in order: the back camera under the cap, then the front camera.
        assertEquals(List.of("640x480", "1024x768"), opened);
    }

    @Test
    public void aSwitchWithNoFrontCameraReopensTheBackAndLeavesTheNextSwitchFree() {
        // Only a back camera exists, so a switch has no front camera to go to.
        addCamera("back", new Size(640, 480));
        List<String> opened = new ArrayList<>();
        JCamera2 camera = new JCamera2(RuntimeEnvironment.getApplication(), new JCamera2Callback() {
            @Override public void onOpenedCamera(JCamera2 camera, int width, int height) { opened.add(width + "x" + height); }
            @Override public Surface[] onCameraSurface(int width, int height) { return new Surface[0]; }
        });
        camera.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch falls back to reopening the same back camera, which reports 640x480 a second
        // time.
        camera.switchCamera();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed switch has ended, so a later switchCamera is not held up by it.
        assertFalse(camera.isSwitching());
        assertEquals(List.of("640x480", "640x480"), opened);
        camera.onPause();
        camera.onDestroy();
    }

    @Test
    public void aViewThatCapturesFramesEndsItsReaderThreadOnDestroy() throws InterruptedException {
        addCamera("0", new Size(640, 480));
        // A plain Activity hosts the view; setContentView attaches it so its TextureView can be
        // found later.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JCamera2View view = new JCamera2View(activity, new JCamera2ViewCallback() {
            // With NV21 frames enabled, the view reads frames on a thread named
            // JCamera2ImageReaderNV2Thread, which is looked up by name below.
            @Override public boolean isEnableImageReaderNV21() { return true; }
        });
        activity.setContentView(view);
        view.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric never gives the TextureView a SurfaceTexture, so this supplies one and
        // reports it ready.
        JScanModuleExample.surfaceReady(activity);
        Thread reader = null;
        // Scans every live thread for the exact name. If the name changes, reader stays null and
        // join below throws a NullPointerException.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("JCamera2ImageReaderNV2Thread")) reader = thread;
        }
        view.onPause();
        view.onDestroy();
        // Waits up to 2 seconds for the thread to end after onPause and onDestroy.
        reader.join(2000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void nv21FramesAreClippedAndRotated() {
        // Each byte holds its own index, so the expected arrays read as source positions. 24 bytes
        // is a 4x4 NV21 frame: 16 Y bytes, then 8 VU bytes (4*4/2).
        byte[] frame = new byte[24];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        // The expected clip keeps Y rows 2-3 at columns 2-3 (10, 11, 14, 15) and VU row 1 at
        // columns 2-3 (16 + 4 + 2 = 22, then 23).
        assertArrayEquals(new byte[]{10, 11, 14, 15, 22, 23}, JCameraUtils.clipNV21(frame, 4, 4, 3, 2, 2, 2));
        byte[] square = {0, 1, 2, 3, 4, 5};
        // A 2x2 Y plane [0 1 / 2 3] turned 90 degrees clockwise becomes [2 0 / 3 1]; the single VU
        // pair 4, 5 has nowhere to move.
        assertArrayEquals(new byte[]{2, 0, 3, 1, 4, 5}, JCameraUtils.rotateNV21Degree90(square, 2, 2));
        byte[] out = new byte[6];
        // 180 degrees reverses the order of the Y bytes, while the lone VU pair keeps its order.
        JCameraUtils.rotateNV21(square, out, 2, 2, 180);
        assertArrayEquals(new byte[]{3, 2, 1, 0, 4, 5}, out);
        // 0 degrees copies the input as it is. Because out still holds the 180-degree result, this
        // also shows every byte is overwritten.
        JCameraUtils.rotateNV21(square, out, 2, 2, 0);
        assertArrayEquals(square, out);
    }

    @Test
    public void bitmapsAreRotatedGreyedAndBinarized() {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                // The left half (x 0-1) is red and the right half is light grey 200.
                bitmap.setPixel(x, y, x < 2 ? Color.RED : Color.rgb(200, 200, 200));
            }
        }
        // Turning the 4x2 bitmap by 90 degrees gives 2x4. The red columns 0-1 become rows 0-1, so
        // pixel (1, 0) is red, as a clockwise turn puts it.
        Bitmap rotated = JCameraUtils.rotateBitmap(bitmap, 90);
        assertEquals(2, rotated.getWidth());
        assertEquals(4, rotated.getHeight());
        assertEquals(Color.RED, rotated.getPixel(1, 0));
        // A null bitmap gives back null instead of throwing.
        assertNull(JCameraUtils.rotateBitmap(null, 90));

        // A grey pixel has three equal channels, and pure red lands strictly between black and
        // white.
        int grey = JCameraUtils.convert2Gray(bitmap).getPixel(0, 0);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        assertTrue(Color.red(grey) > 0 && Color.red(grey) < 255);

        // Red goes to black and grey 200 goes to white; these two pixels only bound where the
        // cut-off lies.
        Bitmap binary = JCameraUtils.binaryzation(bitmap);
        assertEquals(Color.BLACK, binary.getPixel(0, 0));
        assertEquals(Color.WHITE, binary.getPixel(3, 1));
    }

    @Test
    public void theFrameNumberEntryScreenShowsTheSceneAndClearsItOnBack() {
        // The entry screen takes its images from static fields, so they are set before the screen
        // starts.
        JFinderViewController.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        JFinderViewController.sceneBitmap = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        // Kept locally because back clears the statics, yet the test still checks that this bitmap
        // gets recycled.
        Bitmap scene = JFinderViewController.sceneBitmap;
        Activity activity = start(screen(JFinderViewController.class)).get();
        // Walks two first-child levels down from the content frame to the column that holds the
        // screen's views.
        ViewGroup content = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(4, content.getChildCount());
        assertEquals("请仔细对照图片输入车架号", ((JTextView) content.getChildAt(0)).getTextString());
        ImageView picture = (ImageView) content.getChildAt(1);
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected width is the screen width less a 15dp margin on each side, each margin
        // truncated to whole pixels. For example, at density 1 and a width of 320 that gives 290.
        int width = activity.getResources().getDisplayMetrics().widthPixels - 2 * (int) (15 * density);
        assertEquals(width, picture.getWidth());
        // A 4:1 box, the same ratio as the 200x50 scene bitmap.
        assertEquals(width / 4, picture.getHeight());
        JEditText editText = (JEditText) content.getChildAt(2);
        assertEquals(1, editText.getMaxLines());
        assertEquals("请输入车架号", editText.getHint().toString());
        assertEquals("确定", ((JButtonGradient) content.getChildAt(3)).getText().toString());

        // Back recycles the scene bitmap and finishes the activity in the same step.
        activity.onBackPressed();
        assertTrue(scene.isRecycled() && activity.isFinishing());
        // The closing screen is still drawn while its exit animation runs.
        picture.draw(new Canvas(Bitmap.createBitmap(width, width / 4, Bitmap.Config.ARGB_8888)));
        // Back also clears both statics, so a later screen cannot pick up these images.
        assertNull(JFinderViewController.bitmap);
        assertNull(JFinderViewController.sceneBitmap);
        content = (ViewGroup) ((ViewGroup) ((ViewGroup) start(screen(JFinderViewController.class)).get()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // A screen started with no images in place builds none of its four views.
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void theEntryScreensConfirmHandsTheTypedNumberBackAndClearsTheStatics() {
        // The screen builds its views only when both images are in place.
        JFinderViewController.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        JFinderViewController.sceneBitmap = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        Activity activity = start(screen(JFinderViewController.class)).get();
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Types a frame number into the first edit text in the tree, then taps the confirm button.
        JScanModuleExample.find(root, JEditText.class).setText("LSV12345");
        JScanModuleExample.find(root, JButtonGradient.class).performClick();
        assertTrue(activity.isFinishing());
        // Android answers the back press with finishAfterTransition, which Robolectric's
        // onBackPressed leaves out; the result is set there.
        activity.finishAfterTransition();
        // The typed text comes back in a Bundle under resultSceneDataKey, with finderTextKey as
        // its key.
        assertEquals("LSV12345", shadowOf(activity).getResultIntent().getBundleExtra(JViewController.resultSceneDataKey)
                .getString(JFinderViewController.finderTextKey));
        // Confirm clears the statics just as back does.
        assertNull(JFinderViewController.bitmap);
        assertNull(JFinderViewController.sceneBitmap);
    }

    @Test
    public void thePhotoScreenShowsThePreviewAndTheShutter60dpAboveTheBottomWhichHandsThePhotoBack() {
        // One camera and the three granted permissions let the screen open the camera without
        // asking first.
        addCamera("0", new Size(640, 480));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = start(screen(JPhotoCameraController.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        JCamera2View preview = JScanModuleExample.find(root, JCamera2View.class);
        // The preview fills the whole height of the root.
        assertEquals(root.getHeight(), preview.getHeight());
        assertTrue(JScanModuleExample.find(preview, android.view.TextureView.class) != null);
        JCameraButton shutter = JScanModuleExample.find(root, JCameraButton.class);
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected bottom is the root height less 2 * (int)(30dp), that is 60dp above the
        // bottom; at density 1.5 that is 90 pixels.
        assertEquals(root.getHeight() - 2 * (int) (30 * density), shutter.getBottom());
        // The shutter is centred horizontally, using integer division on both sides.
        assertEquals(root.getWidth() / 2, (shutter.getLeft() + shutter.getRight()) / 2);

        JScanModuleExample.surfaceReady(activity);
        // A reference photo from the preview, taken before the shutter, to compare sizes with what
        // the screen hands back.
        Bitmap photo = preview.photograph(false);
        JScanModuleExample.shutter(activity);
        // The shutter stores its photo in the static bitmap at the preview photo's size, then
        // finishes the screen.
        assertEquals(photo.getWidth(), JPhotoCameraController.bitmap.getWidth());
        assertEquals(photo.getHeight(), JPhotoCameraController.bitmap.getHeight());
        assertTrue(activity.isFinishing());
    }
}
