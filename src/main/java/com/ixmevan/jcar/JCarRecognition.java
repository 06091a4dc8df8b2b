/*
 * Native bindings to the JCar plate recognizer: initPlateRecognizer returns a handle,
 * recognizeBitmap uses that handle for each image, and releasePlateRecognizer frees it.
 */
package com.ixmevan.jcar;

import android.graphics.Bitmap;

/**
 * JCar识别
 */
public class JCarRecognition {
    static {
        // Loads libJCar when the class is first used, before any native method can run.
        System.loadLibrary("JCar");
    }

    static native long initPlateRecognizer(String cascadeFileName, String finemappingPrototxt, String finemappingCaffeModel, String segmentationPrototxt, String segmentationCaffeModel, String characterRecognitionPrototxt, String characterRecognitionCaffeModel, String segmentationFreePrototxt, String segmentationFreeCaffeModel);

    /**
     * 识别Bitmap
     */
    static native JCarInfo recognizeBitmap(Bitmap bitmap, long id, float plateDetectionConfidence);

    static native void releasePlateRecognizer(long id);
}
