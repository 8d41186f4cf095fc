/*
 * Sizes each grid position from the adapter's view type: app items take one span and every card
 * type takes two, so apps pair up per row.
 */
package com.bralerix.plugin.activities;

import android.support.v7.widget.GridLayoutManager;

import com.bralerix.plugin.views.adapters.RecommendAdapter;

/**
 * Cards take the grid's two columns, recommended apps one.
 */
class RecommendSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final MainActivity activity;

    RecommendSpanSizeLookup(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.mRecommendAdapter.getItemViewType(position) == RecommendAdapter.TYPE_APP ? 1 : 2;
    }
}
