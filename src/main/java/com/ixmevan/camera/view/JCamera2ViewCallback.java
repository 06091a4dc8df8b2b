/*
 * Optional hooks for JCamera2View: a preview pixel cap defaulting to 480x640, and NV21 frame
 * delivery, off by default.
 */
package com.ixmevan.camera.view;

import android.graphics.Bitmap;

public interface JCamera2ViewCallback {
    default int onMaxPreviewPixels() {return 480 * 640;}
    default void onImageNV2AvailableListener(Bitmap bitmap) {}
    default boolean isEnableImageReaderNV21() {return false;}
}
