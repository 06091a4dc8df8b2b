/*
 * Flattens the sections reported by the owning JRecyclerView's delegate into one RecyclerView
 * list, with an optional header row first and an optional footer row last. update rebuilds the
 * cached counts and a per-row section table from the delegate. getItemCount, getItemViewType and
 * onBindViewHolder then map an adapter position back to a section by skipping the header slot.
 * getItemViewType stores the last looked-up section and position in fields that onCreateViewHolder
 * reads, and view creation, binding and recycling are forwarded to the delegate.
 */
package com.ixmevan.ui.controls;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class JRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements JRecyclerViewAdapter_Type {
    
    private final JRecyclerView recyclerView;
    private boolean isHeader;
    private boolean isFooter;
    
    /**
     * Section and item index last computed by getItemViewType; onCreateViewHolder passes them to
     * the delegate, so they describe whichever row was typed most recently.
     */
    private int mSection;
    private int mPosition;

    /**
     * For each item row, counted from zero after the header, the section it belongs to; null until
     * update runs.
     */
    private int[] positionAtSection = null;
    /**
     * Total item rows across all sections, not counting the header or footer.
     */
    private int count = 0;
    private int sectionCount = 0;
    /**
     * Item count reported for each section, indexed by section.
     */
    private int[] sectionForCount = null;

    public JRecyclerViewAdapter(JRecyclerView view) {
        recyclerView = view;
    }

    /**
     * Re-reads the header and footer flags and all counts from the delegate; it does not itself
     * notify RecyclerView of any change.
     */
    public void update() {
        setupIndices();
    }

    private void setupIndices() {
        isHeader = delegate().recyclerViewEnableHeader();
        isFooter = delegate().recyclerViewEnableFooter();
        count = countItems();
        positionAtSection = new int[count];
        computeIndices();
    }

    private int countItems() {
        int totalCount = 0;
        sectionCount = delegate().recyclerViewSectionCount();
        sectionForCount = new int[sectionCount];
        for (int section = 0; section < sectionCount; section++) {
            int count = delegate().recyclerViewItemCountForSection(section);
            sectionForCount[section] = count;
            totalCount += count;
        }
        return totalCount;
    }

    private void computeIndices() {
        int itemPosition = 0;
        // Example: section counts [2, 1] fill the table as [0, 0, 1].
        for (int section = 0; section < sectionCount; section++) {
            int countInSection = sectionForCount[section];
            for (int positionInSection = 0; positionInSection < countInSection; positionInSection++) {
                positionAtSection[itemPosition] = section;
                ++itemPosition;
            }
        }
    }

    private JRecyclerView_Delegate delegate() {
        return recyclerView.getDelegate();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView r) {
        super.onAttachedToRecyclerView(r);
        // Before this runs, count and both flags keep their defaults, so getItemCount reports 0.
        update();
    }

    @Override
    public int getItemCount() {
        int additionalCount = 0;
        if (isHeader) {
            ++additionalCount;
        }
        if (isFooter) {
            ++additionalCount;
        }
        return Math.max(count + additionalCount, 0);
    }

    @Override
    public int getItemViewType(int position) {
        int additionalCount = 0;
        if (isHeader) {
            ++additionalCount;
            if (position == 0) {
                return TYPE_HEADER;
            }
        }
        // After this shift, 0 is the first item. Example with header, footer and counts [2, 1]:
        // adapter position 3 becomes 2, which is section 1. Position 4 becomes 3, which is not
        // below count 3, so it is the footer.
        position -= additionalCount;

        if (isFooter) {
            if (position >= count) {
                return TYPE_FOOTER;
            }
        }

        mSection = positionAtSection[position];
        mPosition = position;
        // The delegate receives the item's index across all sections, not its index within the
        // section.
        return recyclerView.getDelegate().recyclerViewItemType(mSection, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types match only when that row is enabled, so with no header an item type equal to
        // TYPE_HEADER builds an item cell.
        if (isHeader && viewType == TYPE_HEADER) {
            return new ViewHolder(delegate().recyclerViewOnCreateHeaderView(recyclerView));
        } else if (isFooter && viewType == TYPE_FOOTER) {
            return new ViewHolder(delegate().recyclerViewOnCreateFooterView(recyclerView));
        } else {
            // section cell
            return new ViewHolder(delegate().recyclerViewCreateItemCell(recyclerView, viewType, mSection, mPosition));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int additionalCount = 0;
        if (isHeader) {
            ++additionalCount;
            if (position == 0) {
                delegate().recyclerViewOnBindHeader(holder.itemView);
                return;
            }
        }
        position -= additionalCount;

        if (isFooter) {
            if (position >= count) {
                delegate().recyclerViewOnBindFooter(holder.itemView);
                return;
            }
        }

        // Passes the section, the item's index across all sections, and the adapter position
        // restored by adding the header offset back. For example, with a header, adapter position
        // 3 binds index 2 and absolute position 3.
        delegate().recyclerViewBindItemCell(holder.itemView, positionAtSection[position], position, position + additionalCount);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Every recycled row, header and footer included, is forwarded to the delegate.
        delegate().recyclerViewItemCellRecycled(holder.itemView);
    }

    /**
     * Wraps a delegate-built view; RecyclerView.ViewHolder rejects a null itemView with an
     * IllegalArgumentException.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
