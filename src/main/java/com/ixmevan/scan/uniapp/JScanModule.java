/*
 * Exposes two methods to uni-app JavaScript. scan opens the scan activity and reports a recognized
 * plate, and openFinder opens the camera finder through JCameraExportService. Both need the
 * instance context to be an Activity. If it is not, or if starting throws, the callback gets
 * resp_code -1 with a message. Results arrive later through ScanCallback or JCameraCallback, which
 * also supply sub-path segments made of the package name, apps, BaseInfo.sDefaultBootApp and doc.
 * Each reply built here carries resp_code and resp_message, except when openFinder forwards a map
 * unchanged.
 */
package com.ixmevan.scan.uniapp;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.ixmevan.camera.service.JCameraCallback;
import com.ixmevan.camera.service.JCameraExportService;
import com.ixmevan.jcar.JCarInfo;
import com.ixmevan.scan.JScan;
import com.ixmevan.scan.ScanCallback;
import com.ixmevan.scan.ScanRequest;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Map;

public class JScanModule extends UniModule {
    @JSMethod(uiThread = true)
    public void scan(JSCallback jsCallback) {
        // Without a callback there is nowhere to report, so nothing is started.
        if (jsCallback == null) { return; }

        try {
            // The scan activity is launched from an Activity, and the callbacks use that Activity
            // for runOnUiThread and the package name. Any other context type is reported as
            // resp_code -1 before anything starts.
            if (!(mWXSDKInstance.getContext() instanceof Activity)) {
                JSONObject result = new JSONObject();
                result.put("resp_code", -1);
                result.put("resp_message", "mWXSDKInstance.getContext() is not activity.");
                jsCallback.invoke(result);
                return;
            }

            Activity activity = (Activity) mWXSDKInstance.getContext();
            JScan.startScanActivity(activity,
                    new ScanRequest(),
                    new ScanCallback() {
                        @Override
                        public void onScanResult(boolean ok, JCarInfo carInfo) {
                            // A result counts as found only when ok is true and carInfo is
                            // non-null. If either fails, the reply is resp_code 0 with "No results
                            // found".
                            if (ok && carInfo != null) {
                                // The success reply is built and delivered on the UI thread. The
                                // failure branch below invokes the callback on whatever thread
                                // onScanResult runs on.
                                activity.runOnUiThread(() -> {
                                    JSONObject result = new JSONObject();
                                    result.put("resp_code", 200);
                                    result.put("resp_message", "success");

                                    JSONObject json = new JSONObject();
                                    // The string fields name, path and path_rect are left out when
                                    // null, while x, y, width and height are always put in
                                    // resp_result.
                                    if (null != carInfo.getPlateName()) json.put("name", carInfo.getPlateName());
                                    json.put("x", carInfo.getX());
                                    json.put("y", carInfo.getY());
                                    json.put("width", carInfo.getWidth());
                                    json.put("height", carInfo.getHeight());
                                    if (null != carInfo.getPlateImagePath()) json.put("path", carInfo.getPlateImagePath());
                                    if (null != carInfo.getPlateRectImagePath()) json.put("path_rect", carInfo.getPlateRectImagePath());
                                    result.put("resp_result", json);

                                    System.out.println("=====....." + result);
                                    jsCallback.invoke(result);
                                });
                            } else {
                                JSONObject result = new JSONObject();
                                result.put("resp_code", 0);
                                result.put("resp_message", "No results found");
                                jsCallback.invoke(result);
                            }
                        }

                        @Override
                        public String[] onSubPath() {
                            // Sub-path segments for scan output, ending in doc and scan. How they
                            // are joined into a path is decided by JScan.
                            return new String[] { activity.getPackageName(), "apps", BaseInfo.sDefaultBootApp, "doc", "scan" };
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception thrown while starting the scan becomes resp_code -1, with the
            // exception message as resp_message; getMessage may be null.
            JSONObject result = new JSONObject();
            result.put("resp_code", -1);
            result.put("resp_message", e.getMessage());
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void openFinder(JSONObject options, JSCallback jsCallback) {
        // Same guard as scan: with no callback, nothing is started.
        if (jsCallback == null) { return; }

        try {
            if (!(mWXSDKInstance.getContext() instanceof Activity)) {
                JSONObject result = new JSONObject();
                result.put("resp_code", -1);
                result.put("resp_message", "mWXSDKInstance.getContext() is not activity.");
                jsCallback.invoke(result);
                return;
            }

            Activity activity = (Activity) mWXSDKInstance.getContext();
            // options is handed to JCameraExportService as is, and its keys are interpreted there.
            JCameraExportService.getInstance().openFinder(
                    options, activity,
                    new JCameraCallback() {
                        @Override
                        public void onResult(boolean ok, Map<String, Object> map) {
                            JSONObject result = null;
                            // The ok flag is not consulted. A non-null map becomes the reply
                            // unchanged, so its keys, including any resp_code, come from the
                            // camera service. Only a null map produces the resp_code 0 reply built
                            // here.
                            if (map != null) {
                                result = new JSONObject(map);
                            } else {
                                result = new JSONObject();
                                result.put("resp_code", 0);
                                result.put("resp_message", "No results found");
                            }
                            System.out.println("=====....." + result);
                            jsCallback.invoke(result);
                        }

                        @Override
                        public String[] onSubPath() {
                            // Same segment layout as scan, but ending in doc and camera.
                            return new String[] { activity.getPackageName(), "apps", BaseInfo.sDefaultBootApp, "doc", "camera" };
                        }
                    }
            );
        } catch (Exception e) {
            // Exceptions while opening the finder are reported as resp_code -1 with the exception
            // message.
            JSONObject result = new JSONObject();
            result.put("resp_code", -1);
            result.put("resp_message", e.getMessage());
            jsCallback.invoke(result);
        }
    }
}
