/*
 * Shows a Camera2 preview in a TextureView, crops it to the view's aspect, and can capture stills
 * or stream cropped frames. The JCamera2 callbacks drive setup. Once the camera reports its
 * preview size, the TextureView is added. When its surface becomes available, the scale matrix and
 * the crop rectangle scaleRect are computed before setupCamera runs, and setupCamera then asks for
 * the output surfaces. scaleRect is shared by still capture and the frame reader, so both yield
 * nothing until it exists.
 */
package com.ixmevan.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;

import com.ixmevan.camera.JCamera2;
import com.ixmevan.camera.JCamera2Callback;
import com.ixmevan.camera.JCameraSurfaceTextureListener;
import com.ixmevan.camera.JCameraUtils;
import com.ixmevan.ui.controls.JFrameLayout;

import java.io.ByteArrayOutputStream;

public class JCamera2View extends JFrameLayout {

    private final JCamera2 camera2;
    private TextureView textureView;
    private final JCamera2ViewCallback callback;
    /**
     * Visible part of the preview, shaped as the crop applied to unrotated frames; set once the
     * surface is available.
     */
    private Rect scaleRect;
    private int previewWidth = 0;
    private int previewHeight = 0;
    private MediaPlayer mediaPlayer;
    private ImageReader imageReaderNV21;
    private HandlerThread handlerThread;
    /**
     * Gate for the frame reader: while false, frames are acquired and closed without being
     * processed.
     */
    private boolean isStartNV21;

    public JCamera2View(Context context){
        this(context, null);
    }

    public JCamera2View(Context context, JCamera2ViewCallback callback){
        super(context);
        setBackgroundColor(0xff000000);
        this.callback = callback;
        camera2 = new JCamera2(context, new JCamera2Callback() {
            @Override
            public void onOpenedCamera(JCamera2 camera, int previewHeight, int previewWidth) {
                JCamera2View.this.previewWidth = previewWidth;
                JCamera2View.this.previewHeight = previewHeight;
                JCamera2View.this.setTextureView();
            }

            @Override
            public Surface[] onCameraSurface(int width, int height) {
                // Relies on the TextureView created from onOpenedCamera; the buffer takes the
                // camera output size, and the frame reader is added as a second target only when
                // the callback enables it.
                SurfaceTexture view = textureView.getSurfaceTexture();
                view.setDefaultBufferSize(width, height);
                Surface surfaceNV21 = null;
                if(callback != null && callback.isEnableImageReaderNV21()){
                    surfaceNV21 = imageReaderNV21(width, height);
                }
                if(surfaceNV21 == null) {
                    return new Surface[]{new Surface(view)};
                }
                return new Surface[]{new Surface(view), surfaceNV21};
            }
        });
        if(callback != null){
            camera2.setMaxPreviewPixels(callback.onMaxPreviewPixels());
        }
    }

    private void setTextureView() {
        if(textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new JCameraSurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture holder, int width, int height) {
                    // Without a reported preview size nothing is computed and the camera is not
                    // set up.
                    if(holder == null || previewWidth == 0 || previewHeight == 0){
                        return;
                    }
                    float newW = width ;
                    float newH = height;
                    float previewW = JCamera2View.this.previewWidth;
                    float previewH = JCamera2View.this.previewHeight;
                    // Scales by the larger ratio so the preview fills the view and overflows one
                    // axis. Example: a 1080x1920 view with previewWidth 480 and previewHeight 640
                    // gives scaleScreen max(2.25, 3) = 3, scaleX 480/1080*3 ≈ 1.333 and scaleY
                    // 1.0. The image is widened from the left edge, and its right quarter falls
                    // outside the view.
                    float scaleScreen = Math.max(newW / JCamera2View.this.previewWidth,newH/ JCamera2View.this.previewHeight);
                    float scaleX = previewW / newW * scaleScreen;
                    float scaleY = previewH / newH * scaleScreen;
                    Matrix matrix = new Matrix();
                    matrix.setScale(scaleX, scaleY);
                    textureView.setTransform(matrix);
                    textureView.postInvalidate();

                    // Preview pixels that stay visible; in the example, scaleHeight 640 and
                    // scaleWidth 360 give scaleRect left 0, top 120, right 640, bottom 480.
                    int scaleHeight = (int)(previewHeight / scaleY);
                    int scaleWidth = (int)(previewWidth / scaleX);

                    scaleRect = new Rect();
                    scaleRect.left = 0;
                    scaleRect.top = previewWidth - scaleWidth;
                    scaleRect.right = scaleHeight + scaleRect.left;
                    scaleRect.bottom = scaleWidth + scaleRect.top;
                    camera2.setupCamera();
                }
            });
            addView(textureView, 0, layout_match_parent());
        } else if(scaleRect != null){
            camera2.setupCamera();
        }
    }

    public Bitmap photograph(boolean isPlaySound){
        // Returns null until the preview size, TextureView and scaleRect are all ready.
        if(previewWidth > 0 && previewHeight > 0 && textureView != null && scaleRect != null) {
            Bitmap previewBitmap = textureView.getBitmap(previewWidth, previewHeight);
            if(previewBitmap != null){
                // Upscales the visible crop to the view size; in the example
                // max(1080,1920)/max(480,640) = 3 turns the 360x640 region read from the top-left
                // of the 480x640 preview bitmap into 1080x1920.
                float scaleScreen = (float)Math.max(textureView.getWidth(), textureView.getHeight()) / Math.max(JCamera2View.this.previewWidth,JCamera2View.this.previewHeight);
                Matrix matrix = new Matrix();
                matrix.postScale(scaleScreen, scaleScreen);
                Bitmap scaleBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, scaleRect.height(), scaleRect.width(), matrix, true);
                if(isPlaySound) {
                    shootSound();
                }
                return scaleBitmap;
            }
        }
        return null;
    }

    private void shootSound()
    {
        try {
            // One player is created on first use and reused; any failure to create or play it is
            // swallowed, so the capture still returns.
            if(mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(getContext(),
                        Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            }
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    public void setStartNV21(boolean startNV21) {
        isStartNV21 = startNV21;
    }

    private Surface imageReaderNV21(int width, int height) {
        // Created once with its own handler thread, so frames are processed off the main thread; a
        // repeat call returns the same surface.
        if(imageReaderNV21 == null) {
            handlerThread = new HandlerThread("JCamera2ImageReaderNV2Thread");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            imageReaderNV21 = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 3);
            imageReaderNV21.setOnImageAvailableListener(imageReader -> {
                // acquireLatestImage drops older queued frames; with at most 3 images held, every
                // acquired image must be closed, skipped ones included, or no new frames arrive.
                Image image = imageReader.acquireLatestImage();
                if (image == null) return;
                if(!isStartNV21){image.close(); return;}
                int w = image.getWidth(), h = image.getHeight();
                // The pixels are copied out so the image can be released before the slower JPEG
                // work.
                byte[] data = JCameraUtils.Serialize(image);
                image.close();
                if(scaleRect == null) return;
                YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, w, h, null);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Crops to scaleRect at quality 50, then decodes the JPEG and turns it 90 degrees
                // before handing it to the callback.
                yuvImage.compressToJpeg(scaleRect, 50, outputStream);
                byte[] jpeg = outputStream.toByteArray();
                Bitmap rotatedBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                if(rotatedBitmap != null) {
                    rotatedBitmap = JCameraUtils.rotateBitmap(rotatedBitmap, 90);
                }
                if(rotatedBitmap != null){
                    callback.onImageNV2AvailableListener(rotatedBitmap);
                }
            }, handler);
        }
        return imageReaderNV21.getSurface();
    }

    public void flashLight(){
        if(camera2 != null){
            camera2.flashLight();
        }
    }

    public void onResume(){
        if(camera2 != null){
            camera2.onResume();
        }
    }

    public void onPause(){
        if(camera2 != null){
            camera2.onPause();
        }
    }

    /**
     * Releases the click player so a later shootSound creates a new one, and the frame reader
     * with its thread.
     */
    public void onDestroy(){
        if(camera2 != null){
            camera2.onDestroy();
        }
        if(imageReaderNV21 != null){
            imageReaderNV21.close();
            imageReaderNV21 = null;
            // quitSafely lets the thread finish messages already queued before it stops.
            handlerThread.quitSafely();
        }
        if(mediaPlayer != null){
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
