/*
 * Shows a full-screen camera preview inside a navigation screen and holds it back until runtime
 * permissions are granted. viewDidLoad adds the preview view once. The first onResume asks for the
 * permissions from permissions(). The permission callback only records the answer in
 * isAgreePermissions, so the preview starts in a later onResume that finds the flag set. A refusal
 * shows an alert whose settings button clears isRequestPermissions, so the next onResume asks
 * again. Subclasses change the permission list, react through onCameraRunning and take pictures
 * through photograph.
 */
package com.ixmevan.camera.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixmevan.camera.view.JCamera2View;
import com.ixmevan.camera.view.JCamera2ViewCallback;
import com.ixmevan.ui.alert.JAlertAction;
import com.ixmevan.ui.alert.JAlertActionHandler;
import com.ixmevan.ui.alert.JAlertController;
import com.ixmevan.ui.controller.JNavigationController;
import com.ixmevan.ui.permissions.JPermissions;
import com.ixmevan.ui.permissions.JPermissionsCallback;

public class JCameraViewController extends JNavigationController implements  JCamera2ViewCallback {

    protected JPermissions permissions;
    protected JCamera2View cameraView;
    protected boolean isAgreePermissions;
    protected boolean isRequestPermissions;


    /**
     * Returns the pixel count of the real display, for example 1080 x 2340 = 2,527,200. If no
     * WindowManager is available it uses the resource metrics instead. Any exception, such as a
     * missing activity, falls through to 640 x 480 = 307,200.
     */
    @Override
    public int onMaxPreviewPixels() {
        try {
            int width;
            int height;

            WindowManager windowsManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (windowsManager != null) {

                Display display = windowsManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // getRealMetrics counts the system bars too, so the result can be larger than the
                // resource metrics used in the fallback branch.
                display.getRealMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;

            } else {

                DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;
            }
            return width * height;

        } catch (Exception e) {
        }
        return 640 * 480;
    }

    @Override
    public void viewDidLoad(ViewGroup parent) {
        // The null guard means that loading the view again does not stack a second preview.
        if (cameraView == null) {
            cameraView = new JCamera2View(getContext(), this);
            cameraView.setLayoutParams(layout_match_parent());
            this.contentView().addView(cameraView);
        }
        if (this.isNeedNavigationBar()) {
            // Making the bar transparent lets the preview show beneath it.
            this.navigationBar().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns null when the view has not been loaded yet; isSuccess is passed to the preview
     * unchanged.
     */
    protected Bitmap photograph(boolean isSuccess) {
        if (cameraView != null) {
            return this.cameraView.photograph(isSuccess);
        }
        return null;
    }

    protected String[] permissions() {
        return new String[]{android.Manifest.permission.CAMERA};
    }

    protected void requestPermissions() {
        // One JPermissions instance is made lazily and reused on each later request.
        if (permissions == null) {
            permissions = new JPermissions(getActivity());
        }
        permissions.request(permissions(), new JPermissionsCallback() {
            @Override
            public void onGranted(String[] permissionsNames, boolean hasRevoked) {
                // The preview starts only when no permission was revoked.
                isAgreePermissions = !hasRevoked;
            }

            @Override
            public void onRevoked(String[] permissionsNames) {
                onRefusedAlert();
            }
        });
    }

    protected void onCameraRunning() {
    }

    protected void onRefusedAlert() {
        // Back is disabled on this alert, so the user must choose one of the two actions.
        JAlertController.create(getContext())
                .setStyle(JAlertController.StyleAlert)
                .setAllowBackPressed(false)
                .setTitle("权限申请")
                .setMessage("App 需要访问你的相机权限")
                .addAction("取消", JAlertController.ActionStyleDefault, new JAlertActionHandler() {
                    @Override
                    public void onDismiss(JAlertAction alertAction) {
                        // Goes back as the back key does, so a screen that answers its caller on
                        // back answers here too.
                        onBackPressed();
                    }
                })
                .addAction("去设置", JAlertController.ActionStyleLight, new JAlertActionHandler() {
                    @Override
                    public void onDismiss(JAlertAction alertAction) {
                        // Clearing the flag makes the next onResume, typically on return from the
                        // app settings, request the permissions again.
                        isRequestPermissions = false;
                        openAppInfo();
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        // The flag is set before the request so that resumes during or after the request do not
        // ask a second time.
        if (!isRequestPermissions) {
            isRequestPermissions = true;
            requestPermissions();
        }
        // The preview restarts on every resume once permissions are agreed, and onCameraRunning
        // follows each restart.
        if (isAgreePermissions && cameraView != null) {
            cameraView.onResume();
            onCameraRunning();
        }
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            cameraView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraView != null) {
            cameraView.onDestroy();
        }
    }

    @Override
    public int statusBarStyle() {
        return STATUS_BAR_WHITE;
    }

    @Override
    public boolean isNavBarLineEnable() {
        return false;
    }

    @Override
    public boolean navBarSafeArea() {
        return false;
    }
}
