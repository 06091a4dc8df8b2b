/*
 * Gives every TextureView.SurfaceTextureListener method an empty default, so an implementer
 * overrides only the events it needs.
 */
package com.ixmevan.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public interface JCameraSurfaceTextureListener extends TextureView.SurfaceTextureListener {

    //*******摄像机预览状态回调*******//

    //SurfaceTexture准备就绪
    @Override
    default void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

    }

    //SurfaceTexture尺寸变化
    @Override
    default void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    //SurfaceTexture即将被销毁
    @Override
    default boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture after this call; an
        // override returning false must release it itself.
        return true;
    }

    //SurfaceTexture通过updateImage更新
    @Override
    default void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
