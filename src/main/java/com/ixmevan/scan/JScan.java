/*
 * Static entry point that opens the plate scanner. On the first call, init looks up
 * JScanExportService by reflection and keeps its singleton and its scan method. startScanActivity
 * then uses scanService directly when it is set. Otherwise it invokes that reflected method with
 * the same activity, request and callback.
 */
package com.ixmevan.scan;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * 用于图像扫描
 */

public class JScan {
    private static final String TAG = "JScan";
    private static ScanService scanService;
    private static Object scanExportService;
    private static Method scanMethod;
    private static boolean hasInit;

    /*
     * 开始扫描图像
     * @param activity Context
     * @param request 请求参数
     * @param callback 回调
     */
    public static void startScanActivity(Activity activity, ScanRequest request, ScanCallback callback) {
        init(activity);
        if (null != scanService) {
            scanService.scan(activity, request, callback);
        } else {
            try {
                scanMethod.invoke(scanExportService, activity, request, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void init(Context context) {
        if (!hasInit) {
            // The flag is set before the lookup, so a failed reflection isn't retried; scanMethod
            // then stays null, and the invoke above throws, which is only logged.
            hasInit = true;
            if (null == scanService) {
                try {
                    Class<?> scanClass = Class.forName("com.ixmevan.scan.JScanExportService");
                    Method getInstance = scanClass.getDeclaredMethod("getInstance");
                    scanExportService = getInstance.invoke(null);
                    scanMethod = scanClass.getDeclaredMethod("scan", Activity.class, ScanRequest.class, ScanCallback.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
