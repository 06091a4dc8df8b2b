package com.ixmevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevan.ui.controller.JActivityController;
import com.ixmevan.ui.controller.JRecyclerViewController;
import com.ixvaza.staff.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    /** Every row of the list, as its adapter creates and binds it. */
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            rows.add(((TextView) holder.itemView).getText().toString());
        }
        return rows;
    }

    @Test
    public void theSampleListOpensAsThePluginOpensScreens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JActivityController.class);
        intent.putExtra("J_UI_viewControllerKey", JRecyclerViewController.class.getName());
        JActivityController activity = Robolectric.buildActivity(JActivityController.class, intent).setup().get();
        JRecyclerViewController controller = (JRecyclerViewController) activity.viewController();
        assertEquals(Arrays.asList("The header view",
                "The section header", "0===0===2", "0===1===3", "0===2===4", "The section footer",
                "The section header", "1===0===7", "1===1===8", "1===2===9", "The section footer",
                "The footer view"), rows(controller.recyclerView()));
    }

    @Test
    public void theManifestResolvesTheWeChatCallback() {
        Intent intent = new Intent().setComponent(new ComponentName("com.ixvaza.staff", WXEntryActivity.class.getName()));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
    }
}
