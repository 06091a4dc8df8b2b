package com.ixmevan.scan;

import com.ixmevan.jcar.JCarInfo;

/**
 * 扫描回调
 */

public interface ScanCallback {
    /**
     * 扫描结果回调
     * @param isSuccess 是否成功
     * @param info 车牌信息
     */
    void onScanResult(boolean isSuccess, JCarInfo info);
    //自定义子目录
    String[] onSubPath();
}
