/*
 * Returning false from supportsPredictiveItemAnimations makes RecyclerView skip its pre-layout
 * pass. All other behaviour is LinearLayoutManager's default vertical layout.
 */
package com.evmeren.utility;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager without predictive item animations: the lists add and remove
 * rows (loading, ad and promo rows) around full data-set changes, which predictive layout cannot
 * follow.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
