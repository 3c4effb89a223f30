/*
 * Lets a RecyclerView adapter hold any View subclass as a row, as AdapterFavBios does for its ad
 * placeholders.
 */
package com.evmeren.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder that only carries its row view; the view binds itself (see AdapterBios).
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    public ViewWrapper(V itemView) {
        super(itemView);
    }
}
