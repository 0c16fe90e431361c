/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and lays a centred ProgressBar over both, all built
 * in code rather than from a layout. Pull-to-refresh stays disabled until a refresh listener is
 * supplied. The progress indicator is shown only on request and is hidden again by setting an
 * adapter or by onRefreshComplete. Callers reach the list through setLayoutManager and setAdapter,
 * and can take the swipe layout itself from getSwipeToRefresh.
 */
package net.alnetro.powerstripplus.widget.superrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A list that can be pulled to refresh, with a progress indicator while it loads.
 */
public class SuperRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout swipeToRefresh;
    private final RecyclerView recyclerView;
    private final ProgressBar progress;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeToRefresh = new SwipeRefreshLayout(context);
        // Pulling does nothing until setRefreshListener turns it back on, so a list without a
        // listener never shows the refresh spinner.
        swipeToRefresh.setEnabled(false);
        recyclerView = new RecyclerView(context);
        swipeToRefresh.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the swipe layout, so the indicator draws above the list, centred by
        // Gravity.CENTER at its own wrapped size.
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // Handing over an adapter counts as the end of loading, so a showProgress call made before
        // the data arrived is ended here.
        progress.setVisibility(GONE);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Enabling here pairs with the disabling in the constructor: the gesture exists only once
        // something will answer it.
        swipeToRefresh.setEnabled(true);
        swipeToRefresh.setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(int color1, int color2, int color3, int color4) {
        swipeToRefresh.setColorSchemeResources(color1, color2, color3, color4);
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeToRefresh;
    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
    }

    /** Ends the pull-to-refresh and the progress indicator. */
    public void onRefreshComplete() {
        swipeToRefresh.setRefreshing(false);
        progress.setVisibility(GONE);
    }
}
