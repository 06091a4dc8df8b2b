/*
 * Hands a camera finder request off to a new activity and routes its outcome back to the caller. A
 * lazily created single instance holds one pending callback. openFinder copies optional layout
 * parameters into static fields of JFinderCameraController and launches JActivityController naming
 * that controller. notifyResult delivers the result once and clears the callback.
 */
package com.ixmevan.camera.service;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ixmevan.camera.controller.JFinderCameraController;
import com.ixmevan.ui.R;
import com.ixmevan.ui.controller.JActivityController;
import com.ixmevan.ui.controller.JViewController;

import java.util.Map;

public class JCameraExportService {

    private static JCameraExportService instance;
    private JCameraCallback callback;

    public static JCameraExportService getInstance(){
        if (instance == null) {
            synchronized (JCameraExportService.class) {
                if (instance == null) {
                    instance = new JCameraExportService();
                }
            }
        }
        return instance;
    }


    private JCameraExportService(){}

    public void openFinder(JSONObject parameters, Activity activity, JCameraCallback moduleCallback) {
        // While a request is still awaiting its result, later calls return silently without
        // launching anything.
        if (callback != null) {return;}
        if (parameters != null) {
            try {
                JFinderCameraController.title = parameters.getString("title");
                // Absent keys leave the previous static values in place, since these fields
                // persist across requests.
                Float  offsetY = parameters.getFloat("offsetY");
                if(offsetY != null){
                    JFinderCameraController.offsetY = offsetY;
                }
                Float  widthScale = parameters.getFloat("widthScale");
                if(widthScale != null){
                    JFinderCameraController.widthScale = widthScale;
                }
                Float  heightScale = parameters.getFloat("heightScale");
                if(heightScale != null){
                    JFinderCameraController.heightScale = heightScale;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        callback = moduleCallback;
        Intent intent = new Intent(activity, JActivityController.class);
        intent.putExtra(JViewController.viewControllerKey, JFinderCameraController.class.getName());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.ixmevan_alpha_in, R.anim.ixmevan_alpha);
    }

    public void notifyResult(boolean success, Map<String, Object> map) {
        if(callback != null){
            callback.onResult(success, map);
            // Clearing makes delivery one-shot and lets openFinder accept the next request.
            callback = null;
        }
    }

    public JCameraCallback getCallback(){
        return this.callback;
    }
}
