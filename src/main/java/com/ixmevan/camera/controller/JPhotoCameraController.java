/*
 * Minimal photo camera that adds only a shutter button over the inherited preview. A successful
 * shot is left in the static bitmap slot and the screen goes back; a failed shot shows a toast and
 * the screen stays open. It asks for camera and storage permissions and turns off the NV21 image
 * reader.
 */
package com.ixmevan.camera.controller;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixmevan.camera.view.JCameraButton;
import com.ixmevan.ui.layout.JRelativeLayoutParams;

public class JPhotoCameraController extends JCameraViewController {

    /**
     * Static hand-off slot: the shutter leaves the photo here for the screen that opened this one.
     */
    public static Bitmap bitmap;

    private JCameraButton cameraButton;

    @Override
    public void viewDidLoad(ViewGroup parentView) {
        super.viewDidLoad(parentView);
        int space = (int) doDP(30);

        // The null check adds the button only on the first load.
        if (cameraButton == null) {
            int size = (int) doDP(62);
            JRelativeLayoutParams layoutParams = new JRelativeLayoutParams(size, size);
            layoutParams.setLayout_center(true, false);
            layoutParams.setLayout_alignParentBottom(true);
            layoutParams.bottomMargin = space * 2;
            cameraButton = new JCameraButton(getContext());
            cameraButton.setLayoutParams(layoutParams);
            cameraButton.setOnClickListener(v -> {
                Bitmap photo = photograph(false);
                if (photo != null) {
                    // Each shot replaces the slot's previous bitmap without recycling it.
                    bitmap = photo;
                    onBackPressed();
                } else {
                    Toast.makeText(getContext(), "获取图片失败", Toast.LENGTH_LONG).show();
                }
            });
            parentView.addView(cameraButton);
        }
    }

    @Override
    protected String[] permissions() {
        return new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public final boolean isEnableImageReaderNV21() {
        return false;
    }

}
