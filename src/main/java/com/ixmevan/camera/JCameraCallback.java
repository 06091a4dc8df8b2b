/*
 * Callback contract for frame-data or view-based preview and for reporting the focus result.
 */
package com.ixmevan.camera;

public interface JCameraCallback {
    //方案1：实现预览下发数据回调
    void onPreviewFrame(byte[] data, int width, int height);

    //方案2：预览显示
    void onPreviewDisplay(JCamera camera, int viewId, int width, int height);

    //聚焦完成回调
    void onFinishFocus(boolean success);
}
