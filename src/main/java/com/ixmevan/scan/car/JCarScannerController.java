/*
 * Camera screen that scans preview frames for a licence plate. Once the camera runs, it turns on
 * NV21 frames and the scan animation; each frame bitmap goes to the native recognizer, which is
 * created on the first frame. A plate of at least seven characters stops the frames and may save
 * the full image and the plate crop under the caller's sub path. The screen then closes and
 * reports success through JScanExportService. Leaving by back reports failure once, and onDestroy
 * releases the recognizer.
 */
package com.ixmevan.scan.car;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmevan.camera.controller.JCameraViewController;
import com.ixmevan.camera.scan.JScanLayer;
import com.ixmevan.ins.date.JDate;
import com.ixmevan.ins.finder.JFinder;
import com.ixmevan.ins.finder.JFinderData;
import com.ixmevan.jcar.JCarInfo;
import com.ixmevan.jcar.JCarUtils;
import com.ixmevan.scan.JScanExportService;
import com.ixmevan.scan.R;
import com.ixmevan.scan.ScanCallback;
import com.ixmevan.ui.controls.JRelativeLayout;

import java.io.File;

/**
 * 扫描车牌视图
 */

public class JCarScannerController extends JCameraViewController {
    private JScanLayer scanLayer;//扫描框上下滑动
    private JCarScanToolBar scanToolBar;//扫描车牌车辆工具条
    private JRelativeLayout contentView;
    private ImageView closeView;
    /**
     * 0 means no recognizer has been created yet; getJCarId and onDestroy both rely on that.
     */
    private long jCarId;//车牌识别句柄
    private boolean selfDestroyNotify;//是否通知过其它界面

    @Override
    protected String[] permissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public void viewDidLoad(ViewGroup contentView) {
        super.viewDidLoad(contentView);
        //初始化各个对象
        if (null == scanLayer) {
            scanLayer = new JScanLayer(getContext());
            scanLayer.setLayoutParams(layout_match_parent());
            contentView().addView(scanLayer);
        }
        //关闭
        if (isNeedNavigationBar() && null == closeView) {
            closeView = new ImageView(getContext());
            closeView.setImageResource(R.mipmap.ixmevan_nav_close);
            closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            closeView.setLayoutParams(layout_dp(48, 48));
            closeView.setOnClickListener(view -> onBackPressed());
            navigationBar().getContentView().addView(closeView);
        }
        //扫描车牌工具条
        if (null == scanToolBar) {
            scanToolBar = new JCarScanToolBar(getContext());
            scanToolBar.setLayoutParams(layout_match_parent());
            ImageView flashlightView = scanToolBar.getFlashlightView();
            // Flips the button's selected state, which swaps its background, and toggles the torch
            // only when a camera view exists.
            flashlightView.setOnClickListener(view -> {
                if (null != cameraView) {
                    flashlightView.setSelected(!flashlightView.isSelected());
                    cameraView.flashLight();
                }
            });
            contentView().addView(scanToolBar);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen and reports failure; onDestroyNotify makes sure the failure is
        // reported only once.
        super.finishNothing();
        onDestroyNotify();
    }

    @Override
    protected ViewGroup overwriteContentView() {
        if (null == contentView) {
            contentView = new JRelativeLayout(getContext());
            contentView.setLayoutParams(layout_match_parent());
        }
        return contentView;
    }

    @Override
    public int onMaxPreviewPixels() {
        // Caps the preview size at 307200 pixels (640 by 480).
        return 640 * 480;
    }

    @Override
    public final boolean isEnableImageReaderNV21() {
        return true;
    }

    @Override
    protected final void onCameraRunning() {
        if (null != cameraView) {
            cameraView.setStartNV21(true);
            if (null != scanLayer) {
                scanLayer.startAnim();
            }
        }
    }

    @Override
    public final void onImageNV2AvailableListener(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        // 0.95 is the detection confidence passed to the native call; a null result means no plate
        // was found, and the method just returns.
        JCarInfo info = JCarUtils.recognizeBitmap(bitmap, getJCarId(), 0.95f);
        if (null != info) {
            String plateNumber = info.getPlateName();
            //长度不够的不要
            if (null == plateNumber || plateNumber.length() < 7) {
                bitmap.recycle();
                return;
            }
            // Frames are stopped before saving so no further recognitions run; the bitmap is
            // recycled only after processedResult has saved it.
            cameraView.setStartNV21(false);
            processedResult(info, bitmap);
            bitmap.recycle();
            notifyCallerResult(info);
        }
    }

    /*
    获取车牌助手ID,延迟加载
     */
    private synchronized long getJCarId() {
        // Synchronized so that concurrent first calls create only one recognizer; the model file
        // copy in initRecognizer also runs here, on the first frame.
        if (0 == jCarId) {
            jCarId = JCarUtils.initRecognizer(getContext());
        }
        return jCarId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a recognizer that was created is released.
        if (0 != jCarId) {
            //释放车牌识别器
            JCarUtils.releaseRecognizer(jCarId);
        }
    }

    /*
    通知调用方扫描结果
   */
    private void notifyCaller(boolean isSuccess, JCarInfo jCarInfo) {
        // The screen is closed before the callback runs, and notifyScanResult then clears the
        // stored callback.
        finishNothing();
        JScanExportService.getInstance().notifyScanResult(isSuccess, jCarInfo);
    }

    /*
    通知调用方扫描结果
     */
    private void notifyCallerResult(JCarInfo jCarInfo) {
        if (null == jCarInfo) {
            onDestroyNotify();
        } else {
            notifyCaller(true, jCarInfo);
        }
    }

    /*
    通知调用方当前界面已退出
     */
    private void onDestroyNotify() {
        // The flag makes failure reporting one-shot; for example, a second back press does
        // nothing.
        if (!selfDestroyNotify) {
            notifyCaller(false, null);
            selfDestroyNotify = true;
        }
    }

    private void processedResult(JCarInfo jCarInfo, Bitmap bitmap) {//处理识别出来的结果
        if (null == jCarInfo || null == bitmap) {//没有结果没有图片
            return;
        }
        ScanCallback callback = JScanExportService.getInstance().getCallback();
        // Without a callback or a sub path, nothing is saved and the image paths stay unset.
        if (null == callback || null == callback.onSubPath()) {
            return;
        }
        String currentDate = JDate.currentDate();
        String[] subPath = callback.onSubPath();
        // Clears the sub path folder first, so only this scan's images remain there.
        JFinderData.deleteDirAllFile(JFinder.appPath(subPath));
        File imageFile = JFinderData.writeData(currentDate, bitmap, subPath);//保存全图片到本地
        if (null != imageFile) {//记录图片地址
            jCarInfo.setPlateImagePath(imageFile.getAbsolutePath());
        }
        try {//截取车牌相应的部分
            // Crops the plate rectangle from the frame; if createBitmap rejects the rectangle, for
            // example a box past the frame edge, the exception is swallowed and only the full
            // image path is set.
            Bitmap rectBitmap = Bitmap.createBitmap(bitmap, jCarInfo.getX(), jCarInfo.getY(), jCarInfo.getWidth(), jCarInfo.getHeight());
            if (null != rectBitmap) {
                File rectImageFile = JFinderData.writeData("rect_" + currentDate, rectBitmap, subPath);
                if (null != rectImageFile) {//记录车牌图片地址
                    jCarInfo.setPlateRectImagePath(rectImageFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
        }
    }
}
