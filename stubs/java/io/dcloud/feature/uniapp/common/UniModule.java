/*
 * Stand-in for the uni-app runtime's UniModule (the host loads the real one): the base of a native
 * plugin module, holding the page instance that the host sets.
 */
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public class UniModule {
    public WXSDKInstance mWXSDKInstance;
}
