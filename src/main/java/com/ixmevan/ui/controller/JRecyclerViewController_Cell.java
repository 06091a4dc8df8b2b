/*
 * Adapter notifications and cell lookup for the controller's list; most calls swallow failures,
 * including a null list.
 */
package com.ixmevan.ui.controller;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevan.ui.controls.JRecyclerView;

public interface JRecyclerViewController_Cell extends JRecyclerViewController_View {
    default void insertCell(int position) {
        // Single-row form; it tells the adapter about one row at position.
        insertCell(position, 1);
    }

    /**
     * Rebuilds the adapter's rows and notifies the insert. The data source must already hold the
     * new rows.
     */
    default void insertCell(int position, int count) {
        try {
            JRecyclerView recyclerView = this.recyclerView();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                // updateData runs before the notify so that the adapter's count already includes
                // the new rows.
                recyclerView.updateData();
                adapter.notifyItemRangeInserted(position, count);
            }
        } catch (Exception e) {
        }
    }

    default void updateCell(int position) {
        updateCell(position, 1);
    }

    default void updateCell(int position, int count) {
        // Only notifies, without rebuilding rows, so the row count must not change.
        try {
            RecyclerView.Adapter adapter = this.recyclerView().getAdapter();
            if (adapter != null) {
                adapter.notifyItemRangeChanged(position, count);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a position that is not laid out, and on any failure.
     */
    default View getCellAtPosition(int position) {
        try {
            RecyclerView.LayoutManager layoutManager = this.recyclerView().getLayoutManager();
            if (layoutManager != null) {
                return layoutManager.findViewByPosition(position);
            }
        } catch (Exception e) {}
        return null;
    }

    default void readData() {
        // Unlike the other calls there is no catch, so this throws if the list is null.
        JRecyclerView recyclerView = this.recyclerView();
        recyclerView.readData();
    }
}
