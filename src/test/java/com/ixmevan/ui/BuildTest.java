package com.ixmevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixmevan.ui.controller.JActivityController;
import com.ixmevan.ui.controller.JRecyclerViewController;
import com.ixvaza.staff.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void theSampleListOpensAsThePluginOpensScreens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JActivityController.class);
        intent.putExtra("J_UI_viewControllerKey", JRecyclerViewController.class.getName());
        JActivityController activity = Robolectric.buildActivity(JActivityController.class, intent).setup().get();
        JRecyclerViewController controller = (JRecyclerViewController) activity.viewController();
        List<String> rows = texts(controller.recyclerView(), new ArrayList<>());
        System.out.println(rows);
    }

    @Test
    public void theManifestResolvesTheWeChatCallback() {
        Intent intent = new Intent().setComponent(new ComponentName("com.ixvaza.staff", WXEntryActivity.class.getName()));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
    }
}
