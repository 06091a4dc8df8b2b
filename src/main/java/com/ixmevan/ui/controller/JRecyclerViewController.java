/*
 * Adds a JRecyclerView to the navigation controller's content view and acts as its delegate and
 * data source. The default data gives two grouped sections of three text cells each, plus header,
 * footer, section header and section footer views. Subclasses override these methods to supply
 * real rows. The mixin interfaces reach the list only through recyclerView().
 */
package com.ixmevan.ui.controller;

import android.view.View;
import android.view.ViewGroup;

import com.ixmevan.ui.controls.JRecyclerView;
import com.ixmevan.ui.controls.JRecyclerView_Delegate;
import com.ixmevan.ui.controls.JTextView;

public class JRecyclerViewController extends JNavigationController implements JRecyclerView_Delegate,
        JRecyclerViewController_RecyclerView, JRecyclerViewController_Cell,
        JRecyclerViewController_Scroll, JRecyclerViewController_Refresh {
    private JRecyclerView recyclerView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes listeners added by onScrollInit; after this recyclerView() returns null, so
        // mixin calls that do not catch errors fail.
        if (this.recyclerView != null) {
            this.recyclerView.clearOnScrollListeners();
            this.recyclerView = null;
        }
    }

    @Override
    public ViewGroup initView() {
        // super builds and caches the layout, so contentView() is only set after this call.
        ViewGroup viewGroup = super.initView();
        ViewGroup contentView = contentView();
        // Because super returns its cached root, this guard keeps a repeated initView from adding
        // a second list.
        if (this.recyclerView == null) {
            this.recyclerView = JRecyclerView.newRecyclerView(getContext(), this, contentView);
            contentView.addView(this.recyclerView);
            // Runs after the list exists, because onScrollInit reads recyclerView().
            onScrollInit();
        }
        return viewGroup;
    }

    @Override
    public final JRecyclerView recyclerView() {
        return this.recyclerView;
    }

    @Override
    public int recyclerViewStyle() {
        return RECYCLER_VIEW_GROUPED;
    }

    @Override
    public int recyclerViewSectionCount() {
        // Together with three items per section this gives six item cells.
        return 2;
    }

    @Override
    public int recyclerViewItemCountForSection(int section) {
        return 3;
    }

    @Override
    public int recyclerViewItemType(int section, int idx) {
        return 1;
    }

    @Override
    public View recyclerViewCreateItemCell(JRecyclerView recyclerView, int viewType, int section, int idx) {
        JTextView textView = new JTextView(getContext());
        // Each default cell has a fixed height of 200 passed to layout_dp.
        textView.setLayoutParams(layout_dp(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        textView.setBackgroundColor(0xffff0000);
        return textView;
    }

    @Override
    public void recyclerViewBindItemCell(View itemCellView, int section, int idx, int position) {
        // The cast assumes the cell came from recyclerViewCreateItemCell; overriding only one of
        // the pair can throw ClassCastException.
        JTextView textView = (JTextView) itemCellView;
        // For example, section 1 and idx 2 give "1===2===" followed by the position.
        textView.setText(section + "===" + idx + "===" + position);
        // Even positions are opaque red and odd ones opaque green, so position 4 is red and
        // position 5 is green.
        textView.setBackgroundColor(0 == position % 2 ? 0xffff0000 : 0xff00ff00);
    }

    @Override
    public boolean recyclerViewEnableHeader() {
        return true;
    }

    @Override
    public View recyclerViewOnCreateHeaderView(JRecyclerView recyclerView) {
        JTextView textView = new JTextView(getContext());
        textView.setLayoutParams(layout_match_parent_horizontal());
        textView.setText("The header view");
        return textView;
    }

    @Override
    public boolean recyclerViewEnableFooter() {
        return true;
    }

    @Override
    public View recyclerViewOnCreateFooterView(JRecyclerView recyclerView) {
        JTextView textView = new JTextView(getContext());
        textView.setLayoutParams(layout_match_parent_horizontal());
        textView.setText("The footer view");
        return textView;
    }

    @Override
    public boolean recyclerViewEnableHeaderInSection(int section) {
        return true;
    }

    @Override
    public View recyclerViewCreateSectionHeaderView(int section) {
        JTextView textView = new JTextView(getContext());
        textView.setLayoutParams(layout_match_parent_horizontal());
        textView.setText("The section header");
        return textView;
    }

    @Override
    public boolean recyclerViewEnableFooterInSection(int section) {
        return true;
    }

    @Override
    public View recyclerViewCreateSectionFooterView(int section) {
        JTextView textView = new JTextView(getContext());
        textView.setLayoutParams(layout_match_parent_horizontal());
        textView.setText("The section footer");
        return textView;
    }

    @Override
    public void recyclerViewBindSectionHeader(View view, int section) {

    }
}
