package com.veldefen.counterface;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.WearableRecyclerView;

/**
 * A LinearLayoutManager that, after each layout and scroll, hands every child to the offsetting
 * helper of the WearableRecyclerView it was attached to, so rows follow the round screen.
 */
public class OffsettingLinearLayoutManager extends LinearLayoutManager {

    private WearableRecyclerView recyclerView;

    public OffsettingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** The recycler whose offsetting helper is applied; call before setting this manager on it. */
    public void attachRecyclerView(WearableRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updateChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateChildren();
        return scrolled;
    }

    private void updateChildren() {
        WearableRecyclerView.OffsettingHelper helper = recyclerView == null ? null : recyclerView.getOffsettingHelper();
        if (helper == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            helper.updateChild(getChildAt(i), recyclerView);
        }
    }
}
