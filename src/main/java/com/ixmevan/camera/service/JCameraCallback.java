/*
 * Caller-side hooks: supply sub-path strings, receive a success flag and result map.
 */
package com.ixmevan.camera.service;

import java.util.Map;

public interface JCameraCallback {

    String[] onSubPath();
    void onResult(boolean success, Map<String, Object> result);
}
