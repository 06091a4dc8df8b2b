package com.ixmevan.scan;

/**
 * 扫描请求
 */

public class ScanRequest {

}
