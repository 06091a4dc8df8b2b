/*
 * Receives the opened-camera notice and supplies the surfaces JCamera2 previews into.
 */
package com.ixmevan.camera;

import android.view.Surface;

public interface JCamera2Callback {
    //打开预览回调
    void onOpenedCamera(JCamera2 camera, int width, int height);

    //初始化所匹配的分辨率完成
    Surface[] onCameraSurface(int width, int height);
}
