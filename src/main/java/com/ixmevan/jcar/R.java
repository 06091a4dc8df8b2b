package com.ixmevan.jcar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

  private R() {}
}
