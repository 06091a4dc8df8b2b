/*
 * Builds the sample list screen through the same intent route other screens use and checks every
 * row its adapter binds. It then checks that the manifest declares WXEntryActivity under the
 * application package.
 */
package com.ixmevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Intent;

import com.ixmevan.ui.controller.JActivityController;
import com.ixmevan.ui.controller.JRecyclerViewController;
import com.ixvaza.staff.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void theSampleListOpensAsThePluginOpensScreens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JActivityController.class);
        // The extra is the screen class name as a string literal; JActivityController reads it to
        // choose which controller to build.
        intent.putExtra("J_UI_viewControllerKey", JRecyclerViewController.class.getName());
        JActivityController activity = Robolectric.buildActivity(JActivityController.class, intent).setup().get();
        JRecyclerViewController controller = (JRecyclerViewController) activity.viewController();
        // Twelve rows: the header view, two sections each of a section header, three items and a
        // section footer, then the footer view. The last number of each item equals its adapter
        // position, as in 1===0===7.
        assertEquals(Arrays.asList("The header view",
                "The section header", "0===0===2", "0===1===3", "0===2===4", "The section footer",
                "The section header", "1===0===7", "1===1===8", "1===2===9", "The section footer",
                "The footer view"), UiExample.rows(controller.recyclerView()));
    }

    @Test
    public void theManifestResolvesTheWeChatCallback() {
        // resolveActivity returns null when nothing in the manifest matches an explicit component,
        // so a non-null result means the activity is declared.
        Intent intent = new Intent().setComponent(new ComponentName("com.ixvaza.staff", WXEntryActivity.class.getName()));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
    }
}
