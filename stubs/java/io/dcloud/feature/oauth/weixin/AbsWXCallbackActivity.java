/*
 * Stand-in for the uni-app runtime's WeChat sign-in callback base (sign-in is not rebuilt here):
 * a plain Activity.
 */
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
