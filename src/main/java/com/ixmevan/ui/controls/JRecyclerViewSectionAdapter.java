/*
 * Abstract RecyclerView adapter that lays out sections, each with an optional section header and
 * footer around its items, between an optional list header and list footer. setupIndices asks the
 * subclass hooks for every count and flag. From these it precomputes, for each row between the
 * list header and footer, its section and its slot within that section, where slot 0 is the
 * section header when present. getItemViewType and onBindViewHolder strip the list header offset,
 * look up these tables, and choose between section header, item and section footer before
 * dispatching to the matching abstract hook. getItemViewType leaves the section and slot of its
 * last row in fields that onCreateViewHolder reads.
 */
package com.ixmevan.ui.controls;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class JRecyclerViewSectionAdapter<HeaderHolder extends RecyclerView.ViewHolder, SectionHeaderHolder extends RecyclerView.ViewHolder, ItemHolder extends RecyclerView.ViewHolder, SectionFooterHolder extends RecyclerView.ViewHolder, FooterHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements JRecyclerViewAdapter_Type {
    private boolean isHeader;
    private boolean isFooter;

    /**
     * Set by getItemViewType and read by onCreateViewHolder. They hold the section, plus the item
     * index for item rows or the raw slot for section header and footer rows.
     */
    private int mSection;
    private int mPosition;

    /**
     * Rows between the list header and footer: all items plus one for each section header and
     * footer.
     */
    private int count = 0;
    private int sectionCount = 0;
    private int[] sectionForCount = null;
    /**
     * Per-section flags copied from hasHeaderInSection and hasFooterInSection.
     */
    private boolean[] isSectionHeader = null;
    private boolean[] isSectionFooter = null;
    /**
     * Per row, the slot within its section, counting the section header as slot 0.
     */
    private int[] positionAtSection = null;
    /**
     * Per row, the section it belongs to; null means the tables were never built, which
     * getItemViewType checks to build them lazily.
     */
    private int[] sectionForPosition = null;

    /**
     * Rebuilds every table from the abstract hooks; it does not itself notify RecyclerView.
     */
    public void update() {
        setupIndices();
    }

    private void setupIndices() {
        isHeader = onHeaderView();
        isFooter = onFooterView();
        count = countItems();
        sectionForPosition = new int[count];
        positionAtSection = new int[count];
        computeIndices();
    }

    private int countItems() {
        int totalCount = 0;
        sectionCount = getSectionCount();
        isSectionHeader = new boolean[sectionCount];
        sectionForCount = new int[sectionCount];
        isSectionFooter = new boolean[sectionCount];
        for (int section = 0; section < sectionCount; section++) {
            int count = getItemCountForSection(section);
            sectionForCount[section] = count;
            // Example: a section with a header, 2 items and a footer adds 4 rows.
            totalCount += count;
            {
                boolean hasHeader = hasHeaderInSection(section);
                if (hasHeader) {
                    ++totalCount;
                }
                isSectionHeader[section] = hasHeader;
            }
            {
                boolean hasFooter = hasFooterInSection(section);
                if (hasFooter) {
                    ++totalCount;
                }
                isSectionFooter[section] = hasFooter;
            }
        }
        return totalCount;
    }

    private void computeIndices() {
        int itemPosition = 0;
        for (int section = 0; section < sectionCount; section++) {
            int positionInSection = 0;
            int countInSection = sectionForCount[section];
            // The first row is the header, or the first item; a section with neither has none.
            if (isSectionHeader[section] || countInSection > 0) {
                setPrecomputedItem(itemPosition, section, 0);
                ++positionInSection;
                ++itemPosition;
            }
            // The header took slot 0, so the first item goes to slot 1; without a header the first
            // item already filled slot 0.
            if (isSectionHeader[section]) {
                if (countInSection > 0) {
                    setPrecomputedItem(itemPosition, section, positionInSection);
                    ++itemPosition;
                    ++positionInSection;
                }
            }
            // Remaining items; with 0 items the bound is -1 and the loop does not run.
            for (int i = 0; i < countInSection - 1; i++) {
                setPrecomputedItem(itemPosition, section, positionInSection);
                ++itemPosition;
                ++positionInSection;
            }
            // Example: header, 2 items and footer give slots 0 to 3. No header and 0 items but a
            // footer give a single slot 0, which the footer fills.
            if (isSectionFooter[section]) {
                setPrecomputedItem(itemPosition, section, positionInSection);
                ++itemPosition;
                ++positionInSection;
            }
        }
    }

    private void setPrecomputedItem(int absPosition, int section, int positionInSection) {
        sectionForPosition[absPosition] = section;
        positionAtSection[absPosition] = positionInSection;
    }

    /**
     * Builds the tables on first use if they are missing; section must be below the section count
     * or the array read throws.
     */
    private boolean isSectionHeaderPosition(int section) {
        if (isSectionHeader == null) {
            setupIndices();
        }
        return isSectionHeader[section];
    }

    private boolean isSectionFooterPosition(int section) {
        if (isSectionFooter == null) {
            setupIndices();
        }
        return isSectionFooter[section];
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Until this or update runs, count and the list header and footer flags keep their
        // defaults, so getItemCount reports 0.
        setupIndices();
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
        return Math.max(0, count + additionalCount);
    }

    @Override
    public int getItemViewType(int position) {
        // Lazy build for lookups that arrive before attach or update.
        if (sectionForPosition == null) {
            setupIndices();
        }

        int additionalCount = 0;
        if (isHeader) {
            ++additionalCount;
            if (position == 0) {
                return TYPE_HEADER;
            }
        }
        position -= additionalCount;

        if (isFooter) {
            if (position >= count) {
                return TYPE_FOOTER;
            }
        }

        // Example: list header on; section 0 has a header and 2 items, and section 1 has 1 item
        // and a footer. The tables are sections [0, 0, 0, 1, 1] and slots [0, 1, 2, 0, 1]. Adapter
        // position 4 maps to row 3, which is section 1, slot 0, an item.
        int section = sectionForPosition[position];
        mSection = section;

        int positionInSection = positionAtSection[position];
        mPosition = positionInSection;

        // skipCount discounts the section header's slot so that item indexes start at 0.
        int skipCount = 0;
        if (isSectionHeaderPosition(section)) {
            skipCount = 1;
            if (positionInSection == 0) {
                return getSectionHeaderViewType(section);
            }
        }

        // A row past the section's items is read as the section footer when the section has one.
        if (positionInSection - skipCount >= sectionForCount[section]) {
            // In the example, adapter position 5 is row 4, slot 1, and 1 is not below the
            // section's 1 item, so it is the footer.
            if (isSectionFooterPosition(section)) {
                return getSectionFooterViewType(section);
            }
        }
        // Item index within the section, with the header slot removed.
        mPosition = positionInSection - skipCount;
        return getSectionItemViewType(section, mPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // List header and footer types match only when enabled. Every other type is routed through
        // isSectionHeaderViewType and isSectionFooterViewType, so overrides of the type getters
        // must agree with these checks.
        if (isHeader && viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (isFooter && viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        } else {
            if (isSectionHeaderViewType(viewType)) {
                return onCreateSectionHeaderViewHolder(parent, viewType, mSection);
            } else if (isSectionFooterViewType(viewType)) {
                return onCreateSectionFooterViewHolder(parent, viewType, mSection);
            }
            // section cell
            return onCreateItemViewHolder(parent, viewType, mSection, mPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Repeats getItemViewType's mapping but does not build the tables lazily, relying on them
        // already existing.
        int additionalCount = 0;
        if (isHeader) {
            ++additionalCount;
            if (position == 0) {
                //noinspection unchecked
                onBindHeaderViewHolder((HeaderHolder) holder, 0, position);
                return;
            }
        }
        position -= additionalCount;

        if (isFooter) {
            // The footer hook receives section 0 and the row index after the list header, which
            // equals count. For example, count 5 with a header puts the footer at adapter position
            // 6 and passes 5.
            if (position >= count) {
                //noinspection unchecked
                onBindFooterViewHolder((FooterHolder) holder, 0, position);
                return;
            }
        }

        int section = sectionForPosition[position];
        int positionInSection = positionAtSection[position];

        int skipCount = 0;
        if (isSectionHeaderPosition(section)) {
            skipCount = 1;
            if (positionInSection == 0) {
                //noinspection unchecked
                onBindSectionHeaderViewHolder((SectionHeaderHolder) holder, section);
                return;
            }
        }

        if (positionInSection - skipCount >= sectionForCount[section]) {
            if (isSectionFooterPosition(section)) {
                //noinspection unchecked
                onBindSectionFooterViewHolder((SectionFooterHolder) holder, section);
                return;
            }
        }
        //noinspection unchecked
        onBindItemViewHolder((ItemHolder) holder, section, positionInSection - skipCount, position + additionalCount);
    }
    
    /**
     * These hooks are package-private, so only a class in this package can override and implement
     * them.
     */
    abstract boolean onHeaderView();

    abstract HeaderHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    abstract void onBindHeaderViewHolder(HeaderHolder viewHolder, int section, int position);

    abstract boolean onFooterView();

    abstract FooterHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    abstract void onBindFooterViewHolder(FooterHolder viewHolder, int section, int position);

    /**
     * Count hooks are read only while the tables are rebuilt, not on each lookup.
     */
    abstract int getSectionCount();

    abstract int getItemCountForSection(int section);

    /**
     * section and position come from the fields left by the last getItemViewType call.
     */
    abstract ItemHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType, int section, int position);

    /**
     * position is the item index within the section, and sectionPosition is the adapter position
     * with the list header counted.
     */
    abstract void onBindItemViewHolder(@NonNull ItemHolder holder, int section, int position, int sectionPosition);

    abstract boolean hasHeaderInSection(int section);

    abstract SectionHeaderHolder onCreateSectionHeaderViewHolder(@NonNull ViewGroup parent, int viewType, int section);

    abstract void onBindSectionHeaderViewHolder(@NonNull SectionHeaderHolder holder, int section);

    abstract boolean hasFooterInSection(int section);

    abstract SectionFooterHolder onCreateSectionFooterViewHolder(@NonNull ViewGroup parent, int viewType, int section);

    abstract void onBindSectionFooterViewHolder(@NonNull SectionFooterHolder holder, int section);

    /**
     * onCreateViewHolder relies on this to route section header types, so it has to match
     * getSectionHeaderViewType when either is overridden.
     */
    public boolean isSectionHeaderViewType(int viewType) {
        return viewType == TYPE_SECTION_HEADER;
    }

    public boolean isSectionFooterViewType(int viewType) {
        return viewType == TYPE_SECTION_FOOTER;
    }

    public int getSectionHeaderViewType(int section) {
        return TYPE_SECTION_HEADER;
    }

    public int getSectionFooterViewType(int section) {
        return TYPE_SECTION_FOOTER;
    }

    /**
     * Default type for every item row; an item returning a section header or footer code would be
     * created as that kind of row.
     */
    public int getSectionItemViewType(int section, int position) {
        return TYPE_ITEM;
    }
}
