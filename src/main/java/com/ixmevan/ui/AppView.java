package com.ixmevan.ui;

/**
 * 视图
 */
public final class AppView {

}
