/*
 * Stand-in for the uni-app runtime's WXSDKInstance (the host loads the real one): the page that
 * calls a module, with the page's Context.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
