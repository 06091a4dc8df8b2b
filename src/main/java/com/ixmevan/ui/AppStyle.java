package com.ixmevan.ui;

/**
 * APP 样式
 */
public class AppStyle {

}
