/*
 * Stand-in for the uni-app runtime's JSCallback (the host hands in the real one): the JS function
 * that a module answers.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
