/*
 * Abstract scanner that JScan calls directly when its scanService field is set, instead of using
 * reflection.
 */
package com.ixmevan.scan;

import android.app.Activity;
import android.content.Intent;

/**
 * 扫描
 */

public abstract class ScanService {
    public abstract void scan(Activity context, ScanRequest scanRequest, ScanCallback scanCallback);
    public abstract void notifyScanResult(boolean isSuccess, Intent intent);

}
