/*
 * Checks how JRecyclerViewController turns sections into adapter rows and how its insert, update,
 * reload and scroll calls reach the list. By default each section gives a section header, three
 * items and a section footer, all between a header view and a footer view. Subclasses change
 * counts, header and footer switches, style and the scroll listener. Rows are read through
 * UiExample.rows; each item is three numbers joined by ===, the first the section and the last the
 * adapter position.
 */
package com.ixmevan.ui.controller;

import static com.ixmevan.ui.UiExample.idle;
import static com.ixmevan.ui.UiExample.rows;
import static com.ixmevan.ui.UiExample.screen;
import static com.ixmevan.ui.UiExample.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevan.ui.controls.JRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sectioned list. */
@RunWith(RobolectricTestRunner.class)
public class JRecyclerViewControllerTest {
    public static class Plain extends JRecyclerViewController {
        /**
         * With style 1 the expected rows below contain no section headers or footers.
         */
        @Override public int recyclerViewStyle() { return 1; }
    }

    public static class Growing extends JRecyclerViewController {
        /**
         * Mutable so a test can grow the data before telling the list about it with insertCell.
         */
        int rowsInSection = 3;
        final List<String> scrolls = new ArrayList<>();

        @Override public int recyclerViewItemCountForSection(int section) { return rowsInSection; }
        @Override public boolean onEnableScrollListener() { return true; }
        @Override public void onRecyclerViewScrolled(int topOffset, boolean isTop, boolean isBottom, int dx, int dy) {
            // Records the offset, whether the list is at the top, and the vertical delta for each
            // report.
            scrolls.add(topOffset + " " + isTop + " " + dy);
        }
    }

    /** Headerless sections: the first with two items and a footer, the second empty. */
    public static class Headerless extends JRecyclerViewController {
        @Override public int recyclerViewItemCountForSection(int section) { return section == 0 ? 2 : 0; }
        @Override public boolean recyclerViewEnableHeaderInSection(int section) { return false; }
        @Override public boolean recyclerViewEnableFooterInSection(int section) { return section == 0; }
    }

    @Test
    public void aHeaderlessSectionBindsItsItemsAndFooterAndAnEmptyOneAddsNoRow() {
        JRecyclerViewController screen = (JRecyclerViewController) start(screen(Headerless.class)).get().viewController();
        // Five rows: the header view, two items, section 0's footer and the footer view. Section
        // 1, with no items, header or footer, adds nothing.
        assertEquals(Arrays.asList("The header view", "0===0===1", "0===1===2", "The section footer",
                "The footer view"), rows(screen.recyclerView()));
    }

    @Test
    public void thePlainStyleListsTheRowsBetweenHeaderAndFooter() {
        JRecyclerViewController screen = (JRecyclerViewController) start(screen(Plain.class)).get().viewController();
        // Eight rows: two sections of three items between the header and footer views; the middle
        // number keeps counting across the section boundary.
        assertEquals(Arrays.asList("The header view", "0===0===1", "0===1===2", "0===2===3",
                "1===3===4", "1===4===5", "1===5===6", "The footer view"), rows(screen.recyclerView()));
        // A held row bound after another section's row was typed keeps its own section.
        RecyclerView.Adapter adapter = screen.recyclerView().getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(screen.recyclerView(), adapter.getItemViewType(2));
        // Typing a row of section 1 in between must not change the section the held row binds as.
        adapter.getItemViewType(5);
        adapter.bindViewHolder(holder, 2);
        assertEquals("0===1===2", ((TextView) holder.itemView).getText().toString());
    }

    @Test
    public void insertUpdateAndReadDataReachTheAdapter() {
        Growing screen = (Growing) start(screen(Growing.class)).get().viewController();
        JRecyclerView list = screen.recyclerView();
        List<String> notices = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notices.add("changed"); }
            @Override public void onItemRangeInserted(int start, int count) { notices.add("inserted " + start + " " + count); }
            @Override public void onItemRangeChanged(int start, int count) { notices.add("updated " + start + " " + count); }
        });
        // The count is raised first so the adapter sees four items per section when position 5 is
        // inserted: 1 + 2 × (1 + 4 + 1) + 1 = 14 rows.
        screen.rowsInSection = 4;
        screen.insertCell(5);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("0===3===5", rows(list).get(5));
        screen.updateCell(2, 3);
        screen.readData();
        // Each call yields one observer notice: one item inserted at 5, three items changed from
        // 2, then a full change.
        assertEquals(Arrays.asList("inserted 5 1", "updated 2 3", "changed"), notices);
        // readData rebuilds from the same counts, so the size and the inserted row are unchanged.
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("0===3===5", rows(list).get(5));
    }

    @Test
    public void theScrollListenerReportsTheOffset() {
        Growing screen = (Growing) start(screen(Growing.class)).get().viewController();
        assertFalse(screen.canScrollTop());
        // At the top there is nothing to scroll, so scrollToPositionTop returns false.
        assertFalse(screen.scrollToPositionTop(false));
        screen.recyclerView().scrollBy(0, 100);
        // The scroll gives two reports: first offset 0 at the top with dy 0, then one no longer at
        // the top with dy 100.
        assertEquals(2, screen.scrolls.size());
        assertEquals("0 true 0", screen.scrolls.get(0));
        assertTrue(screen.scrolls.get(1).endsWith(" false 100"));
        assertTrue(screen.canScrollTop());
        // Returns true once there is room to scroll; the scroll itself completes only after the
        // clock advances.
        assertTrue(screen.scrollToPositionTop(false));
        idle(100);
        assertFalse(screen.canScrollTop());
        assertTrue(screen.canScrollBottom());
        screen.scrollToPositionBottom();
        idle(100);
        assertFalse(screen.canScrollBottom());
    }
}
