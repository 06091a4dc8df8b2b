/*
 * Builds a RecyclerView whose layout manager and adapter are chosen by a JRecyclerView_Delegate. A
 * factory inflates the view and sets the delegate; otherwise the constructor takes the Context as
 * the delegate if it implements the interface. Setup is deferred to the first attach to a window
 * that has a delegate, and it is then done once. After that, readData and updateData rebuild the
 * adapter's row tables from the delegate.
 */
package com.ixmevan.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixmevan.ui.JLayoutParams;
import com.ixmevan.ui.R;

public class JRecyclerView extends RecyclerView implements JLayoutParams<RecyclerView.LayoutParams> {

    //-----------------------------------------------------------------------------------------public
    public static JRecyclerView newRecyclerView(Context context, JRecyclerView_Delegate delegate, ViewGroup container) {
        // Uses the library's default recycler layout.
        return newRecyclerView(context, delegate, container, R.layout.ixmevan_recycler_view);
    }

    //---------------------------------------------------------------------------------------public
    public static JRecyclerView newRecyclerView(Context context, JRecyclerView_Delegate delegate, ViewGroup container, int layoutId) {
        // The constructor runs during inflation, so a Context that implements the delegate
        // interface is already stored by the time the next line overwrites it.
        JRecyclerView recyclerView = (JRecyclerView) LayoutInflater.from(context).inflate(layoutId, container, false);
        // Set after inflation but before the view is attached, so initBuild, which runs on attach,
        // sees this delegate.
        recyclerView.delegate = delegate;
        // Turning off change animations means an item change notice redraws the row in place
        // instead of cross-fading it.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        return recyclerView;
    }

    //---------------------------------------------------------------------------------------private
    private boolean isInitBuild;

    //---------------------------------------------------------------------------------------public
    public JRecyclerView(Context context) {
        this(context, null);
    }

    //---------------------------------------------------------------------------------------public
    public JRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //---------------------------------------------------------------------------------------public
    public JRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate field has no initialiser and is still null here, so this check only ever
        // adopts the Context.
        setBackgroundColor(Color.TRANSPARENT);
        if (delegate == null && context instanceof JRecyclerView_Delegate) {
            this.delegate = (JRecyclerView_Delegate) context;
        }
    }

    //-----------------------------------------------------------------------------------implements
    @Override
    public Class<RecyclerView.LayoutParams> layoutParamsClass() {
        return RecyclerView.LayoutParams.class;
    }

    //----------------------------------------------------------------------------------------extend
    @Override
    protected void onAttachedToWindow() {
        // Runs before super, so the layout manager and adapter are in place when the attach is
        // handled.
        initBuild();
        super.onAttachedToWindow();
    }

    //---------------------------------------------------------------------------------------private
    private void initBuild() {
        // The flag is set only when a delegate exists, so an attach with no delegate sets nothing
        // up, and the next attach tries again.
        if (!isInitBuild) {
            if (delegate != null) {
                isInitBuild = true;
                int layoutType = delegate.recyclerViewLayoutType();
                int orientation = delegate.recyclerViewOrientation();
                boolean reverseLayout = delegate.recyclerViewReverseLayout();
                // Only the linear layout installs a layout manager here. For any other value one
                // must be set elsewhere, or RecyclerView lays out nothing.
                if (layoutType == JRecyclerView_Style.RECYCLER_VIEW_LINEAR_LAYOUT) {
                    setLayoutManager(layoutManager = new LinearLayoutManagerWrapper(getContext(), orientation, reverseLayout));
                }
                // The plain style gets the plain adapter; every other value gets the sectioned one.
                if (delegate.recyclerViewStyle() != JRecyclerView_Style.RECYCLER_VIEW_PLAIN) {
                    setAdapter(recyclerViewAdapter = new JRecyclerViewSectionedAdapter(this));
                } else {
                    setAdapter(recyclerViewAdapter = new JRecyclerViewAdapter(this));
                }
            }
        }
    }

    //-----------------------------------------------------------------------------------------public
    public final JRecyclerView_Delegate getDelegate() {
        return delegate;
    }

    //-----------------------------------------------------------------------------------------public
    public final void readData() {
        // Refreshes only once an adapter exists. Any exception from the rebuild or the notice is
        // caught and dropped, so the call always returns normally.
        try {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                updateData();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    //-----------------------------------------------------------------------------------------public
    /**
     * Rebuilds the adapter's row tables from the delegate without notifying, for a caller that
     * sends a finer notice of its own.
     */
    public final void updateData() {
        // Checks the sectioned adapter first. For any other adapter type, including one set
        // directly with setAdapter, nothing happens.
        if (recyclerViewAdapter instanceof JRecyclerViewSectionedAdapter) {
            ((JRecyclerViewSectionedAdapter) recyclerViewAdapter).update();
        } else if (recyclerViewAdapter instanceof JRecyclerViewAdapter) {
            ((JRecyclerViewAdapter) recyclerViewAdapter).update();
        }
    }

    //---------------------------------------------------------------------------------------extend
    static class LinearLayoutManagerWrapper extends LinearLayoutManager {
        /**
         * Passes its arguments straight to LinearLayoutManager and adds no behaviour.
         */
        LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }
    }

    //---------------------------------------------------------------------------------------private
    private JRecyclerView_Delegate delegate;
    /**
     * Assigned only when the linear layout type is chosen.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The adapter built by initBuild, kept so updateData can call the update method for its
     * concrete type.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerViewAdapter;
}
