package com.ixmevan.ins.finder;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 目录数据
 */
public class JFinderData {
    /**
     * Deletes the files in the folder; its subfolders stay.
     */
    public static void deleteDirAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Writes the bitmap as name.jpg into the folder that subPath names; null when it fails.
     */
    public static File writeData(String name, Bitmap bitmap, String[] subPath) {
        File dir = new File(JFinder.appPath(subPath));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        file.delete();
        return null;
    }
}
