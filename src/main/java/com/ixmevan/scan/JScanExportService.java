/*
 * Singleton that holds at most one pending scan callback. scan stores the callback and opens
 * JActivityController showing JCarScannerController. That controller later calls notifyScanResult,
 * which delivers the result once and clears the callback so the next scan can start.
 */
package com.ixmevan.scan;

import android.app.Activity;
import android.content.Intent;

import com.ixmevan.jcar.JCarInfo;
import com.ixmevan.scan.car.JCarScannerController;
import com.ixmevan.ui.controller.JActivityController;
import com.ixmevan.ui.controller.JViewController;

/**
 * 扫描服务
 */

public class JScanExportService {
    private static JScanExportService instance;
    private ScanCallback callback;

    private JScanExportService() {
    }

    public static JScanExportService getInstance() {
        if (null == instance) {
            // Double-checked locking: the lock is taken only while the instance is still null.
            synchronized (JScanExportService.class) {
                if (null == instance) {
                    instance = new JScanExportService();
                }
            }
        }
        return instance;
    }

    public ScanCallback getCallback() {
        return callback;
    }

    public void scan(Activity activity, ScanRequest request, ScanCallback callback) {
        // While a scan is in progress, later requests return silently and their callbacks are
        // never called.
        if (null != this.callback) {
            return;
        }
        // A null request fails right away without storing the callback, so it doesn't block later
        // scans.
        if (null == request) {
            callback.onScanResult(false, null);
            return;
        }
        this.callback = callback;
        Intent intent = new Intent(activity, JActivityController.class);
        intent.putExtra(JViewController.viewControllerKey, JCarScannerController.class.getName());
        activity.startActivity(intent);
        activity.overridePendingTransition(com.ixmevan.ui.R.anim.ixmevan_alpha_in, com.ixmevan.ui.R.anim.ixmevan_alpha);
    }

    public void notifyScanResult(boolean isSuccess, JCarInfo info) {
        if (null != callback) {
            callback.onScanResult(isSuccess, info);
            callback = null;
        }
    }
}
