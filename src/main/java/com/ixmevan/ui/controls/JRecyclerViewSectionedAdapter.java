/*
 * Concrete section adapter that answers every hook of JRecyclerViewSectionAdapter by asking the
 * owning JRecyclerView's delegate, fetched again on each call. Views the delegate builds are
 * wrapped in a plain ViewHolder. Binding passes the holder's itemView back to the delegate with
 * the section and positions the base class computed. Item rows take their view type from the
 * delegate, while section headers and footers keep the base class's fixed codes.
 */
package com.ixmevan.ui.controls;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class JRecyclerViewSectionedAdapter extends JRecyclerViewSectionAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    
    /**
     * Owner handed to the delegate when creating header, footer and item views.
     */
    private final JRecyclerView recyclerView;

    public JRecyclerViewSectionedAdapter(JRecyclerView view) {
        recyclerView = view;
    }

    private JRecyclerView_Delegate delegate() {
        return recyclerView.getDelegate();
    }

    @Override
    boolean onHeaderView() {
        return delegate().recyclerViewEnableHeader();
    }

    @Override
    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // When the header is enabled the delegate must return a view, since the default returns
        // null and RecyclerView.ViewHolder rejects a null itemView.
        return new ViewHolder(delegate().recyclerViewOnCreateHeaderView(recyclerView));
    }

    @Override
    void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int section, int position) {
        // The section and position from the base class are not passed on.
        delegate().recyclerViewOnBindHeader(viewHolder.itemView);
    }

    @Override
    boolean onFooterView() {
        return delegate().recyclerViewEnableFooter();
    }

    @Override
    RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(delegate().recyclerViewOnCreateFooterView(recyclerView));
    }

    @Override
    void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int section, int position) {
        delegate().recyclerViewOnBindFooter(viewHolder.itemView);
    }

    @Override
    public int getSectionCount() {
        // Read only while the base class rebuilds its tables, so changes show up after update or
        // reattach.
        return delegate().recyclerViewSectionCount();
    }

    @Override
    public int getItemCountForSection(int section) {
        return delegate().recyclerViewItemCountForSection(section);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType, int section, int positionInSection) {
        // parent is not used; the delegate gets the JRecyclerView plus the section and item index
        // from the last getItemViewType call.
        return new ViewHolder(delegate().recyclerViewCreateItemCell(recyclerView, viewType, section, positionInSection));
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int section, int positionInSection, int position) {
        // The last argument is the adapter position including the list header.
        delegate().recyclerViewBindItemCell(holder.itemView, section, positionInSection, position);
    }

    @Override
    public boolean hasHeaderInSection(int section) {
        return delegate().recyclerViewEnableHeaderInSection(section);
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(@NonNull ViewGroup parent, int viewType, int section) {
        // Section header views are built from the section alone, without the JRecyclerView.
        return new ViewHolder(delegate().recyclerViewCreateSectionHeaderView(section));
    }

    @Override
    public void onBindSectionHeaderViewHolder(@NonNull RecyclerView.ViewHolder holder, int section) {
        delegate().recyclerViewBindSectionHeader(holder.itemView, section);
    }

    @Override
    boolean hasFooterInSection(int section) {
        return delegate().recyclerViewEnableFooterInSection(section);
    }

    @Override
    RecyclerView.ViewHolder onCreateSectionFooterViewHolder(@NonNull ViewGroup parent, int viewType, int section) {
        return new ViewHolder(delegate().recyclerViewCreateSectionFooterView(section));
    }

    @Override
    void onBindSectionFooterViewHolder(@NonNull RecyclerView.ViewHolder holder, int section) {
        delegate().recyclerViewBindSectionFooter(holder.itemView, section);
    }

    @Override
    public int getSectionItemViewType(int section, int position) {
        // Item types come from the delegate, whose default is 1 for every item; section header and
        // footer types are not overridden here.
        return delegate().recyclerViewItemType(section, position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
