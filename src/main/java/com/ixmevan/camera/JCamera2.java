/*
 * Opens the first or second camera id through the Camera2 API, picks a preview size, streams
 * preview into surfaces the callback supplies, and toggles the flash torch and tap-to-focus on the
 * live session. The calls run in this order: onResume opens the device, onOpened stores it and
 * reports the chosen size, then setupCamera builds the shared previewBuilder and a session whose
 * onConfigured starts the repeating request. previewBuilder, previewSession and the camera flag
 * are changed under mLock by setup, flash, focus and focus recovery. switchCamera is onPause,
 * flip, onResume, and every open or configure failure during a switch goes through switchFailed,
 * which flips back. A focus capture completes on cameraHandler's thread and schedules
 * recoverPreview there, and onDestroy clears those pending tasks.
 */
package com.ixmevan.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("all")
public class JCamera2 {
    //是否正在切换摄像头
    private boolean switching;
    //摄像头操作对象
    private CameraDevice cameraDevice;
    /**
     * Stays null when the system service is not a CameraManager; onResume then throws inside its
     * try and goes to switchFailed.
     */
    private CameraManager cameraManager;
    //同步锁对象
    private final Object mLock = new Object();
    //是否为前置摄像头
    private boolean isCameraFront = false;
    //后置摄像机特征对象
    private CameraCharacteristics characteristicsBack;
    //前置摄像机特征对象
    private CameraCharacteristics characteristicsFront;
    //摄像头Id
    private String cameraBack, cameraFront;
    /**
     * onOpened checks this for null, but setupCamera calls it without a check, so a null callback
     * there ends in the catch and switchFailed.
     */
    private JCamera2Callback callback;

    //摄像机子线程句柄
    private HandlerThread cameraThread;
    /**
     * Delivers repeating-request results and the delayed focus recovery, and runs postHandler
     * tasks; it is bound to cameraThread's looper.
     */
    private Handler cameraHandler;

    //摄像头预览最大像素
    private int maxPreviewPixels = 640 * 480;

    /**
     * The camera is chosen by its place in the id list: index 0 becomes "back" and index 1 becomes
     * "front", without reading LENS_FACING. Any exception here is swallowed and leaves the ids and
     * characteristics null.
     */
    public JCamera2(Context context, JCamera2Callback callback) {
        this.callback = callback;
        //创建摄像机子线程
        cameraThread = new HandlerThread("JCamera2Thread");
        cameraThread.start();
        // The thread has to be started first, because getLooper returns a looper only once the
        // thread is running.
        cameraHandler = new Handler(cameraThread.getLooper());

        //初始化摄像对象
        Object manager = context.getSystemService(Context.CAMERA_SERVICE);
        if (manager instanceof CameraManager) {
            cameraManager = (CameraManager) manager;
            try {
                String[] cameras = cameraManager.getCameraIdList();
                if (cameras.length > 0) {
                    cameraBack = cameras[0];
                    characteristicsBack = cameraManager.getCameraCharacteristics(cameraBack);
                }
                // With a single camera, cameraFront stays null. Switching to front then passes a
                // null id to openCamera, which throws; onResume then goes back to the back camera.
                if (cameras.length > 1) {
                    cameraFront = cameras[1];
                    characteristicsFront = cameraManager.getCameraCharacteristics(cameraFront);
                }
            } catch (Exception ignored) {
            }
        }
    }

    //设置默认事件回调
    public void setCallback(JCamera2Callback callback) {
        this.callback = callback;
    }

    //设置预览最大像素
    public void setMaxPreviewPixels(int maxPreviewPixels) {
        // Read by findAdaptScreen, so the new value only applies on the next open or setupCamera.
        this.maxPreviewPixels = maxPreviewPixels;
    }

    //向摄像子线程提交一个任务
    public void postHandler(Runnable runnable) {
        if (runnable == null) return;
        // Posted tasks run one after another on cameraThread, in the order they were posted.
        cameraHandler.post(runnable);
    }

    //建立相机session
    public void setupCamera() {
        // Replaces the shared previewBuilder with a fresh TEMPLATE_PREVIEW builder, so any earlier
        // flash or focus settings are dropped. cameraDevice has to be set by onOpened first; if it
        // is null the NPE is caught and sent to switchFailed. The session callbacks get a null
        // handler, so they run on the looper of the calling thread.
        synchronized (mLock) {
            try {
                Size size = findAdaptScreen();
                previewWidth = size.getWidth();
                previewHeight = size.getHeight();
                previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                List<Surface> surfaces = new ArrayList<>();
                // The returned surfaces should be sized previewWidth x previewHeight; each one
                // becomes both a session output and a target of the repeating request.
                Surface[] surfaceArray = callback.onCameraSurface(previewWidth, previewHeight);
                for (Surface surface : surfaceArray) {
                    //加入预览surface
                    surfaces.add(surface);
                    //为session构建添加此surface
                    previewBuilder.addTarget(surface);
                }
                cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        //如果session不为空，关闭上一个
                        if (previewSession != null) {
                            previewSession.close();
                        }
                        try {
                            CaptureRequest request = previewBuilder.build();
                            //创建新的session
                            previewSession = session;
                            //为新session提交一个反复的请求，在摄像机子线程处理
                            previewSession.setRepeatingRequest(request, null, cameraHandler);
                            //设置切换标志为否
                            switching = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //session创建失败回调
                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        // Only reverts the camera when a switch is in progress; otherwise a failed
                        // configure leaves no session and no preview.
                        switchFailed();
                    }
                }, null);
            } catch (Exception e) {
                e.printStackTrace();
                switchFailed();
            }
        }
    }

    //查找符合要求的预览分辨率
    private Size findAdaptScreen() {
        // Returns the largest supported SurfaceTexture size whose pixel count is at most
        // maxPreviewPixels. If every size is larger it returns the largest one, and it returns 0x0
        // when there is no map or the list is empty. Example: with sizes 1920x1080, 1280x720,
        // 640x480 and 320x240 and the default 307200, the result is 640x480; with a limit of 100
        // it is 1920x1080.
        Size[] result = null;
        if (!isCameraFront) {
            if (characteristicsBack != null) {
                StreamConfigurationMap map =
                        characteristicsBack.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map != null) {
                    //查询输出支持的预览尺寸
                    result = map.getOutputSizes(SurfaceTexture.class);
                }
            }
        } else {
            if (characteristicsFront != null) {
                StreamConfigurationMap map =
                        characteristicsFront.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map != null) {
                    //查询输出支持的预览尺寸
                    result = map.getOutputSizes(SurfaceTexture.class);
                }
            }
        }
        if (result == null || result.length == 0) {
            return new Size(0, 0);
        } else {
            List<Size> sizes = new ArrayList<>();
            for (Size size : result) {
                sizes.add(size);
            }
            //预览分辨率按像素从大到小排序
            Collections.sort(sizes, (o1, o2) -> {
                int m1 = o1.getHeight() * o1.getWidth();
                int m2 = o2.getHeight() * o2.getWidth();
                if (m2 < m1) {
                    return -1;
                } else if (m2 > m1) {
                    return 1;
                }
                return 0;
            });
            // Taken before filtering so the largest size is still there when the filter removes
            // everything.
            Size defaultSize = new Size(0, 0);
            if (sizes.size() > 0) {
                defaultSize = sizes.get(0);
            }
            Iterator<Size> iterator = sizes.iterator();
            //删除最大像素外的尺寸
            while (iterator.hasNext()) {
                Size next = iterator.next();
                if (next.getWidth() * next.getHeight() > maxPreviewPixels) {
                    iterator.remove();
                }
            }
            if (sizes.size() > 0) {
                //返回计算出的最优预览尺寸
                return sizes.get(0);
            }
            return defaultSize;
        }
    }

    //当前是否为切换摄像头状态
    public boolean isSwitching() {
        // Read without mLock; a caller can use it to ignore taps while a switch is underway.
        return switching;
    }

    //切换前后摄像头
    public void switchCamera() {
        // Checked before taking the lock so a second tap returns at once. The flag stays true
        // until the new session is configured, or until switchFailed goes back to the camera
        // that was left.
        if (switching) return;
        synchronized (mLock) {
            // Set inside the lock before onPause, so failures raised by onResume below see the
            // switch as active and revert it.
            switching = true;
            //先从当前摄像头视图释放
            onPause();
            //将摄像头切换
            isCameraFront = !isCameraFront;
            //加载新摄像头视图
            onResume();
        }
    }

    //切换失败时回到原摄像头
    private void switchFailed() {
        // switching is cleared before onResume, so if reopening the original camera also fails,
        // the nested call returns here and does not flip back and forth.
        if (!switching) return;
        onPause();
        isCameraFront = !isCameraFront;
        switching = false;
        onResume();
    }

    //闪光灯切换
    public boolean flashLight() {
        // Flips FLASH_MODE between TORCH and OFF on the shared builder; a null or TORCH mode
        // becomes OFF. If the builder or session is null, the NPE is caught and the method returns
        // false.
        if (cameraDevice == null ||
                isCameraFront//如果是前置摄像头
        ) return false;
        synchronized (mLock) {
            try {
                //获取当前闪光模式
                Object mode = previewBuilder.get(CaptureRequest.FLASH_MODE);
                if (mode != null && mode.equals(CameraCharacteristics.FLASH_MODE_OFF)) {
                    //修改为开闪
                    previewBuilder.set(CaptureRequest.FLASH_MODE, CameraCharacteristics.FLASH_MODE_TORCH);
                } else {
                    //否则修改为关闪
                    previewBuilder.set(CaptureRequest.FLASH_MODE, CameraCharacteristics.FLASH_MODE_OFF);
                }
                // The repeating request is rebuilt, because a builder change has no effect until
                // it is submitted again.
                previewSession.setRepeatingRequest(previewBuilder.build(), null, cameraHandler);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    //对焦
    public boolean setFocus(int x, int y, int w, int h) {
        // x and y are the tap point and w and h the view size, in view pixels. It works in two
        // steps: first a repeating request carrying the new regions with an IDLE trigger, then a
        // single capture with trigger START whose completion schedules recoverPreview. The trigger
        // stays START in the builder until that recovery resets it.
        if (cameraDevice == null || previewSession == null ||
                isCameraFront//前置摄像头跳过
        ) return false;
        synchronized (mLock) {
            //对焦区域
            MeteringRectangle focusRect = afHelper.getFocusArea(x, y, w, h, true);
            if (focusRect == null) return false;
            //曝光区域
            MeteringRectangle meteringArea = afHelper.getFocusArea(x, y, w, h, false);
            CaptureRequest.Builder builder = previewBuilder;
            //设置AF模式为自动
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            //设置对焦区域
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusRect});
            //设置曝光区域
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{meteringArea});
            //自动聚焦触发置为空闲
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraCharacteristics.CONTROL_AF_TRIGGER_IDLE);
            try {
                //以空闲触发状态提交预览请求
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraCharacteristics.CONTROL_AF_TRIGGER_IDLE);
                previewSession.setRepeatingRequest(builder.build(), null, cameraHandler);
            } catch (Exception e) {
                return false;
            }
            //开始对焦
            try {
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraCharacteristics.CONTROL_AF_TRIGGER_START);
                // mPreviewCallback is attached only to this capture, so only this focus request
                // leads to recovery.
                previewSession.capture(builder.build(), mPreviewCallback, cameraHandler);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    //对焦完成后恢复至预览状态
    private void recoverPreview() {
        // After 1000 ms the shared builder returns to continuous-picture AF with the reset region
        // and an IDLE trigger, under mLock like setFocus and flashLight. This callback is removed
        // by onDestroy.
        cameraHandler.postDelayed(() -> {
            synchronized (mLock) {
                try {
                    CaptureRequest request = getFocusModeRequest(previewBuilder, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    previewSession.setRepeatingRequest(request, null, cameraHandler);
                } catch (Exception e) {

                }
            }
        }, 1000);
    }

    //摄像机预览回调
    private final CameraCaptureSession.CaptureCallback mPreviewCallback = new CameraCaptureSession.
            CaptureCallback() {
        // Fires for the requests issued with this callback: the focus capture from setFocus, whose
        // completion posts a recoverPreview. The repeating preview request carries no callback.
        @Override
        public void onCaptureCompleted(CameraCaptureSession session,
                CaptureRequest request, TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            recoverPreview();
        }

        // A failed focus capture schedules no recovery, so AF stays AUTO with the tapped region
        // until the next setFocus or setupCamera.
        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest
                request, CaptureFailure failure) {

        }
    };

    //对焦辅助类
    private final FocusHelper afHelper = new FocusHelper();


    //重设坐标
    private final MeteringRectangle[] mResetRect = {new MeteringRectangle(0, 0, 0, 0, MeteringRectangle
            .METERING_WEIGHT_DONT_CARE)};

    //重设对焦模式并将对焦区域重置
    private CaptureRequest getFocusModeRequest(CaptureRequest.Builder builder, int mode) {
        // Writes into the builder it is given, which is the shared previewBuilder, so later flash
        // or focus requests inherit AUTO control mode and the reset region.
        int afMode = getValidAFMode(mode);
        //自动模式
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        //设置AF模式
        builder.set(CaptureRequest.CONTROL_AF_MODE, afMode);
        //重置对焦区域为全局
        builder.set(CaptureRequest.CONTROL_AF_REGIONS, mResetRect);
        //重置对焦触发
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraCharacteristics.CONTROL_AF_TRIGGER_IDLE);
        return builder.build();
    }

    //判断某一对焦模式是否被支持
    private int getValidAFMode(int newMode) {
        // Returns newMode when the back camera lists it, otherwise the first listed mode. Example:
        // available {0, 1} with CONTINUOUS_PICTURE requested gives 0. The list is always read from
        // the back camera's characteristics.
        final int[] available = characteristicsBack.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        boolean valid = false;
        for (int i : available) {
            if (i == newMode) {
                valid = true;
                break;
            }
        }
        return valid ? newMode : available[0];
    }

    //对焦辅助类
    class FocusHelper {
        //预览区域
        private Rect mPreviewRect;

        //对焦区域
        private Rect mFocusRect = new Rect();

        /**
         * The last tap point, kept so calcTapAreaForCamera2 can center the square on it.
         */
        private float currentX;
        private float currentY;

        //预览方向转摄像头方向
        private Matrix mPreviewToCameraTransform;

        //返回可用的对焦区域
        private MeteringRectangle getFocusArea(float x, float y, int w, int h, boolean isFocus) {
            //预览区域
            mPreviewRect = new Rect(0, 0, w, h);

            // Built again for every tap, so a new view size maps to the sensor too.
            if (!isCameraFront) {
                // The sensor's active pixel array; this is the target rectangle of the transform.
                Rect sensorRect = characteristicsBack.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                Integer sensorOrientation = characteristicsBack.get(CameraCharacteristics.SENSOR_ORIENTATION);
                if (sensorOrientation == null) {
                    // 90 is used when the device does not report an orientation.
                    sensorOrientation = 90;
                }
                Integer facing = characteristicsBack.get(CameraCharacteristics.LENS_FACING);
                // The matrix is mirrored only for a lens that reports facing front.
                mPreviewToCameraTransform = previewToCameraTransform(facing != null && facing ==
                                CameraCharacteristics.LENS_FACING_FRONT//是否为前置摄像头
                        , sensorOrientation, new RectF(mPreviewRect), new RectF(sensorRect));
            }
            if (mPreviewToCameraTransform == null) return null;
            this.currentX = x;
            this.currentY = y;
            // The square's side comes from the camera preview width, not the view width w.
            // Example: previewWidth 640 gives a focus side of 128 and a metering side of 160.
            int areaSize = previewWidth;
            //对焦要比曝光区域小
            return calcTapAreaForCamera2(isFocus ? areaSize / 5 : areaSize / 4);
        }

        /**
         * Values above max become max and values below min become min; max is tested first.
         */
        private int clamp(int x, int min, int max) {
            if (x > max) return max;
            return Math.max(x, min);
        }

        //计算出当前对焦矩形区域
        private MeteringRectangle calcTapAreaForCamera2(int x) {
            int centerX = (int) currentX;
            int centerY = (int) currentY;
            //依大小设置区域
            int left = clamp(centerX - x / 2, mPreviewRect.left, mPreviewRect.right - x);
            int top = clamp(centerY - x / 2, mPreviewRect.top, mPreviewRect.bottom - x);
            RectF currentTap = new RectF(left, top, left + x, top + x);
            //映射预览区域至摄像头区域，并转换为摄像头矩形焦点
            toFocusRect(toCameraSpace(currentTap));
            return new MeteringRectangle(mFocusRect, MeteringRectangle.METERING_WEIGHT_MAX);
        }

        //预览区域映射到摄像头
        private RectF toCameraSpace(RectF source) {
            RectF result = new RectF();
            mPreviewToCameraTransform.mapRect(result, source);
            return result;
        }

        //转换为摄像头焦点
        private void toFocusRect(RectF source) {
            mFocusRect.left = Math.round(source.left);
            mFocusRect.top = Math.round(source.top);
            mFocusRect.right = Math.round(source.right);
            mFocusRect.bottom = Math.round(source.bottom);
        }

        //映射预览区域转换矩阵
        private Matrix previewToCameraTransform(boolean frontCamera, int orientation, RectF
                previewRect, RectF cameraRect) {
            // Mirrors horizontally for a front lens, rotates by -orientation, then stretches the
            // rotated preview bounds onto the sensor rectangle. Example: preview 1080x1920 with
            // orientation 90 rotates to (0,-1080,1920,0), and FILL onto a 4000x3000 array scales x
            // by 4000/1920 and y by 3000/1080.
            final Matrix transform = new Matrix();
            final int sign = frontCamera ? -1 : 1;
            //预览区域镜像
            transform.setScale(sign, 1);
            //矩阵旋转orientation
            transform.postRotate(-orientation);
            //在原预览区域进行此次映射
            transform.mapRect(previewRect);
            final Matrix fill = new Matrix();
            //设置预览区域->摄像头区域
            fill.setRectToRect(previewRect, cameraRect, Matrix.ScaleToFit.FILL);
            //结果返回
            transform.setConcat(fill, transform);
            return transform;
        }
    }

    /**
     * Set in onOpened and again in setupCamera; getFocusArea uses previewWidth to size the tap
     * squares.
     */
    private int previewWidth, previewHeight;
    private CaptureRequest.Builder previewBuilder;

    /**
     * Set in onConfigured and nulled by onPause; flash and focus check it or catch the NPE.
     */
    private CameraCaptureSession previewSession;

    /**
     * Callbacks for the device opened by onResume; they run on the looper of the thread that
     * called onResume.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            //查找适合的预览尺寸
            Size size = findAdaptScreen();
            previewWidth = size.getWidth();
            previewHeight = size.getHeight();
            if (callback != null) {
                //回调打开摄像头
                callback.onOpenedCamera(JCamera2.this, previewWidth, previewHeight);
            }
        }

        //断开连接
        @Override
        public void onDisconnected(CameraDevice camera) {
            // A lost device is closed and released; during a switch, switchFailed reopens the
            // camera that was in use before.
            camera.close();
            cameraDevice = null;
            switchFailed();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
            switchFailed();
        }
    };

    public void onResume() {
        synchronized (mLock) {
            try {
                // With a null handler, device callbacks run on the calling thread's Looper. An open
                // failure during a switch goes back to the camera that was left; others are ignored.
                cameraManager.openCamera(isCameraFront ? cameraFront : cameraBack, stateCallback, null);
            } catch (Exception ignored) {
                switchFailed();
            }
        }
    }

    public void onPause() {
        // The check outside the lock skips locking when no camera is open; the check inside guards
        // against a close racing this one. The session is closed before its device.
        if (cameraDevice != null) {
            synchronized (mLock) {
                if (previewSession != null) {
                    previewSession.close();
                    previewSession = null;
                }
                if (cameraDevice != null) {
                    cameraDevice.close();
                    cameraDevice = null;
                }
            }
        }
    }

    public void onDestroy() {
        // Drops queued tasks, including a pending recoverPreview; no camera is closed here, that
        // is onPause's job.
        cameraHandler.removeCallbacksAndMessages(null);
        if (!cameraThread.isInterrupted()) {
            try {
                cameraThread.quit();
                cameraThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
