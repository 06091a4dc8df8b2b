/*
 * Prepares and drives the native plate recognizer. initRecognizer copies the model and cascade
 * files from the app's assets/JCar folder into an app-specific external folder. It then builds the
 * full path to each of the nine files, passes them to the native init and returns its handle.
 * recognizeBitmap and releaseRecognizer only forward that handle to the native calls, so init must
 * come first and release last.
 */
package com.ixmevan.jcar;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * JCar 工具
 */

public class JCarUtils {
    /**
     * Names both the assets subfolder that is copied from and the external files subfolder that is
     * copied to, so each asset keeps its relative name.
     */
    public static final String ASSETS_DIR = "JCar";
    /*
     * assets目录下的文件
     */
    public static final String RECOGNIZATION_CAFFEMODEL = "CharacterRecognization.caffemodel";
    public static final String RECOGNIZATION_PROTOTXT = "CharacterRecognization.prototxt";
    public static final String HORIZONAL_FINEMAPPING_CAFFEMODEL = "HorizonalFinemapping.caffemodel";
    public static final String HORIZONAL_FINEMAPPING_PROTOTXT = "HorizonalFinemapping.prototxt";
    public static final String SEGMENTATION_CAFFEMODEL = "Segmentation.caffemodel";
    public static final String SEGMENTATION_PROTOTXT = "Segmentation.prototxt";
    public static final String FREE_INCEPTION_CAFFEMODEL = "SegmenationFree-Inception.caffemodel";
    public static final String FREE_INCEPTION_PROTOTXT = "SegmenationFree-Inception.prototxt";
    public static final String CASCADE_FILENAME = "cascade.xml";

    /**
     * Recursively mirrors an assets folder into savePath and skips files whose saved size already
     * matches; an IO error on one entry is logged and the loop moves on to the next entry.
     */
    private static void copyAssets(Context context, String assetsPath, String savePath) {
        String fileNames[];
        try {
            fileNames = context.getAssets().list(assetsPath);//获取assets目录下的所有文件及目录名
        } catch (IOException e) {
            // If the asset folder can't be listed, nothing is copied and no folder is created.
            return;
        }

        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        for (String fileName : fileNames) {
            try {
                // Any name without a dot is treated as a subfolder and recursed into, so a file
                // without an extension also takes this branch.
                if (!fileName.contains(".")) {//如果是目录
                    // At the assets root the child path is just the name, and no separator is
                    // added before it, so savePath is expected to end with one.
                    if (0 == assetsPath.length()) {
                        copyAssets(context, fileName, savePath + fileName + "/");
                    } else {
                        copyAssets(context, assetsPath + "/" + fileName, savePath + "/" + fileName + "/");
                    }
                } else {//如果是文件
                    File saveFile = new File(file, fileName);
                    InputStream is;
                    if (0 != assetsPath.length()) {
                        is = context.getAssets().open(assetsPath + "/" + fileName);
                    } else {
                        is = context.getAssets().open(fileName);
                    }
                    //比较本地与assets资源是否匹配
                    int savedFileSize = saveFile.exists() ? (int) saveFile.length() : 0;
                    // Copies only when the file is missing or its length differs from the stream's
                    // available() count; for example, a 2048-byte saved file and a stream
                    // reporting 2048 skips the copy.
                    if (!saveFile.exists() || is.available() != savedFileSize) {
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                        // Both streams are closed when the copy fails too.
                        try (is; OutputStream fos = new FileOutputStream(saveFile)) {
                            // Copies in 1 KB chunks and writes only the byteCount actually read,
                            // so the last partial chunk isn't padded.
                            byte[] buffer = new byte[1024];
                            int byteCount;
                            while ((byteCount = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, byteCount);
                            }
                        }
                    } else {
                        is.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static long initRecognizer(Context context) {
        // Resolves the app-specific external folder named JCar; every path below points inside it.
        String saveDir = context.getExternalFilesDir(ASSETS_DIR).getAbsolutePath();
        String cascadeFileName = saveDir + File.separator + CASCADE_FILENAME;
        String finemappingPrototxt = saveDir + File.separator + HORIZONAL_FINEMAPPING_PROTOTXT;
        String finemappingCaffeModel = saveDir + File.separator + HORIZONAL_FINEMAPPING_CAFFEMODEL;
        String segmentationPrototxt = saveDir + File.separator + SEGMENTATION_PROTOTXT;
        String segmentationCaffeModel = saveDir + File.separator + SEGMENTATION_CAFFEMODEL;
        String characterRecPrototxt = saveDir + File.separator + RECOGNIZATION_PROTOTXT;
        String characterRecCaffeModel = saveDir + File.separator + RECOGNIZATION_CAFFEMODEL;
        String segmentationFreePrototxt = saveDir + File.separator + FREE_INCEPTION_PROTOTXT;
        String segmentationFreeCaffeModel = saveDir + File.separator + FREE_INCEPTION_CAFFEMODEL;
        // The copy must finish before the native init, because the init reads these files by path.
        copyAssets(context, ASSETS_DIR, saveDir);//拷贝配置文件到外部存储器
        return JCarRecognition.initPlateRecognizer(cascadeFileName, finemappingPrototxt, finemappingCaffeModel, segmentationPrototxt, segmentationCaffeModel, characterRecPrototxt, characterRecCaffeModel, segmentationFreePrototxt, segmentationFreeCaffeModel);
    }

    /**
     * Forwards a handle from initRecognizer to the native release.
     */
    public static void releaseRecognizer(long id) {
        JCarRecognition.releasePlateRecognizer(id);
    }

    /**
     * Runs recognition on one image using a handle from initRecognizer and passes
     * plateDetectionConfidence through unchanged.
     */
    public static JCarInfo recognizeBitmap(Bitmap bitmap, long id, float plateDetectionConfidence) {
        return JCarRecognition.recognizeBitmap(bitmap, id, plateDetectionConfidence);
    }
}
