package com.ixmevan.ins.finder;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 目录
 */
public class JFinder {
    /**
     * The folder that subPath names under the external storage's Android/data, e.g.
     * {package, "apps", app id, "doc", "scan"} is the uni-app _doc/scan folder of that app.
     */
    public static String appPath(String[] subPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data");
        return new File(dir, TextUtils.join(File.separator, subPath)).getAbsolutePath();
    }
}
