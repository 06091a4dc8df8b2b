/*
 * Camera screen that lays a crop mask, a transparent target area, a hint text, a flashlight toggle
 * and a shutter over the inherited preview. The shutter takes a photo and clears the directory
 * that the JCameraExportService callback names through onSubPath. It writes the full photo there,
 * then writes the part under the target area, and reports both paths with notifyResult(true, …).
 * The close button and back report notifyResult(false, null) instead. The static title and scale
 * fields are read only while views are built, so they must be set before viewDidLoad.
 */
package com.ixmevan.camera.controller;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixmevan.camera.R;
import com.ixmevan.camera.service.JCameraCallback;
import com.ixmevan.camera.service.JCameraExportService;
import com.ixmevan.camera.view.JCameraButton;
import com.ixmevan.ins.date.JDate;
import com.ixmevan.ins.finder.JFinder;
import com.ixmevan.ins.finder.JFinderData;
import com.ixmevan.ui.controls.JCropView;
import com.ixmevan.ui.controls.JFrameLayout;
import com.ixmevan.ui.controls.JTextView;
import com.ixmevan.ui.controls.JView;
import com.ixmevan.ui.layout.JRelativeLayoutParams;
import com.ixmevan.ui.shape.JShape;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class JFinderCameraController extends JCameraViewController {

    public static String title;               //拍照区域文字
    public static float widthScale = 0.86f;   //拍照区域宽度占屏百分比
    /**
     * This scale multiplies the screen width, not its height. For a 1080-wide screen the area is
     * 928 x 270 (1080 × 0.86 = 928.8, truncated).
     */
    public static float heightScale = 0.25f;  //拍照区域高度占屏百分比
    /**
     * This is a fraction of half the screen height. For a 2340-high screen cropY = 1170 × 0.25 =
     * 292.
     */
    public static float offsetY = 0.25f;      //拍照区域Y轴偏移屏高百分比

    private JCameraButton cameraButton;
    private ViewGroup contentView;
    private ImageView closeView, flashlightView;
    private JCropView cropView;
    private JView sceneView;
    private JTextView textView;
    /**
     * cropY is shared by the mask offset in viewDidLoad and by the vertical cut in cutBitmap, so
     * the two must stay in step.
     */
    private int cropY;

    @Override
    public boolean isNeedNavigationBar() {
        return true;
    }

    @Override
    protected String[] permissions() {
        return new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public void onBackPressed() {
        onDestroyNotify();
    }

    private void onDestroyNotify() {
        finishNothing();
        JCameraExportService.getInstance().notifyResult(false, null);
    }

    private void notifyCaller(Map<String, Object> params) {
        finishNothing();
        JCameraExportService.getInstance().notifyResult(true, params);
    }

    @Override
    public int onMaxPreviewPixels() {
        return 640 * 480;
    }

    @Override
    public final boolean isEnableImageReaderNV21() {
        return false;
    }

    @Override
    public void viewDidLoad(ViewGroup parentView) {
        super.viewDidLoad(parentView);
        // The close button is added once, into the navigation bar's own content view.
        if (this.isNeedNavigationBar() && closeView == null) {
            closeView = new ImageView(getContext());
            closeView.setImageResource(R.mipmap.ixmevan_nav_close);
            closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            closeView.setLayoutParams(layout_dp(48, 48));
            closeView.setOnClickListener(v -> {
                onBackPressed();
            });
            navigationBar().getContentView().addView(closeView);
        }

        int space = (int) doDP(30);
        int cropWidth = (int) (screenSize().getWidth() * widthScale);
        int cropHeight = (int) (screenSize().getWidth() * heightScale);
        cropY = (int) (screenSize().getHeight() / 2f * offsetY);

        if (cropView == null) {
            cropView = new JCropView(getContext());
            cropView.setLayoutParams(layout_match_parent());
            cropView.setCropWidth(cropWidth);
            cropView.setCropHeight(cropHeight);
            // The mask receives -cropY while cutBitmap subtracts cropY from the cut's top, so a
            // change to one needs the same change to the other.
            cropView.offsetY = -cropY;
            contentView().addView(cropView);
        }
        if (sceneView == null) {
            JRelativeLayoutParams layoutParams = new JRelativeLayoutParams(cropWidth, cropHeight);
            layoutParams.setLayout_centerInParent(true);
            sceneView = new JView(getContext());
            sceneView.setLayoutParams(layoutParams);
            sceneView.setBackgroundColor(Color.TRANSPARENT);
            // Id 1 is the anchor that the hint text uses through setLayout_toBottomOf(1).
            sceneView.setId(1);
            parentView.addView(sceneView);
        }
        if (textView == null) {
            JRelativeLayoutParams layoutParams = new JRelativeLayoutParams(cropWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setLayout_center(true, false);
            layoutParams.setLayout_toBottomOf(1);
            layoutParams.topMargin = space;
            textView = new JTextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(title)) {
                textView.setText(title);
            } else {
                textView.setText("请对准车架号拍照");
            }
            textView.setFontSize(16);
            // Id 2 anchors the flashlight button below the text.
            textView.setId(2);
            textView.setTextColor(Color.WHITE);
            parentView.addView(textView);
        }

        if (flashlightView == null) {
            GradientDrawable unSelectedBackground = JShape.background(0x80000000, Float.MAX_VALUE);
            GradientDrawable selectedBackground = JShape.background(0xFFFB0D42, Float.MAX_VALUE);
            StateListDrawable background = new StateListDrawable();
            // A StateListDrawable uses the first state that matches. The unselected entry must
            // come first, because the empty state set matches everything and here catches only the
            // selected case.
            background.addState(new int[]{-android.R.attr.state_selected}, unSelectedBackground);
            background.addState(new int[]{}, selectedBackground);
            int size = (int) doDP(52);
            JRelativeLayoutParams layoutParams = new JRelativeLayoutParams(size, size);
            layoutParams.setLayout_center(true, false);
            layoutParams.setLayout_toBottomOf(2);
            layoutParams.topMargin = space;
            flashlightView = new ImageView(getContext());
            flashlightView.setImageResource(R.mipmap.ixmevan_flashlight_nor);
            flashlightView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            flashlightView.setLayoutParams(layoutParams);
            flashlightView.setBackground(background);
            flashlightView.setOnClickListener(v -> {
                if (cameraView != null) {
                    // The selected look and the light are toggled together, and neither changes
                    // when there is no preview.
                    flashlightView.setSelected(!flashlightView.isSelected());
                    cameraView.flashLight();
                }
            });
            parentView.addView(flashlightView);
        }

        if (cameraButton == null) {
            int size = (int) doDP(62);
            JRelativeLayoutParams layoutParams = new JRelativeLayoutParams(size, size);
            layoutParams.setLayout_center(true, false);
            layoutParams.setLayout_alignParentBottom(true);
            layoutParams.bottomMargin = space * 2;
            cameraButton = new JCameraButton(getContext());
            cameraButton.setLayoutParams(layoutParams);
            cameraButton.setOnClickListener(v -> {
                JCameraCallback cameraCallback = JCameraExportService.getInstance().getCallback();
                // With no callback or no sub path there is nowhere to save, so the shot is
                // abandoned as a cancel.
                if (cameraCallback == null || cameraCallback.onSubPath() == null) {
                    onBackPressed();
                    return;
                }
                Map<String, Object> params = new HashMap<>();

                String[] subPath = cameraCallback.onSubPath();

                Bitmap bitmap = photograph(false);
                if (bitmap != null) {
                    String date = JDate.currentDate();
                    // The target directory is emptied first, so only this shot's files remain;
                    // both files share the same date suffix.
                    JFinderData.deleteDirAllFile(JFinder.appPath(subPath));
                    File file = JFinderData.writeData("finder" + date, bitmap, subPath);
                    if (file != null) {
                        params.put("finder", file.getAbsolutePath());
                    }

                    // A failed write only leaves its key out, so notifyCaller can run with one
                    // path or with an empty map.
                    bitmap = cutBitmap(bitmap);
                    if (bitmap != null) {
                        file = JFinderData.writeData("finder_scene" + date, bitmap, subPath);
                        if (file != null) {
                            params.put("finder_scene", file.getAbsolutePath());
                        }
                    }
                    notifyCaller(params);
                } else {
                    // When no photo comes back the screen stays open so the user can try again.
                    Toast.makeText(getContext(), "获取图片失败", Toast.LENGTH_LONG).show();
                }
            });
            parentView.addView(cameraButton);
        }
    }

    @Override
    protected ViewGroup overwriteContentView() {
        if (contentView == null) {
            contentView = new JFrameLayout(getContext());
            contentView.setLayoutParams(layout_match_parent());
        }
        return contentView;
    }

    /**
     * Cuts a rectangle the size of sceneView, centred in the photo and raised by cropY. For
     * example, a 1080 x 2340 photo with a 928 x 270 scene and cropY 292 gives x = 76 and y = 1035
     * − 292 = 743. Bitmap.createBitmap requires the rectangle to lie inside the image.
     */
    private Bitmap cutBitmap(Bitmap image) {
        if (image != null) {
            int sceneWidth = sceneView.getWidth();
            int sceneHeight = sceneView.getHeight();
            int x = (image.getWidth() - sceneWidth) / 2;
            int y = (image.getHeight() - sceneHeight) / 2 - cropY;
            Bitmap bitmap = Bitmap.createBitmap(image, x, y, sceneWidth, sceneHeight);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return image;
    }
}
