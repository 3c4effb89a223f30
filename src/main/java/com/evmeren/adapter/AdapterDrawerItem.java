/*
 * Feeds the drawer's list view: each row shows the icon, label and selected state of its
 * ModelDrawerMenuItems entry, and taps go to one listener set by the host. Rows are recycled, so
 * every bind resets both views, the selected state and the click handler.
 */
package com.evmeren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeren.R;
import com.evmeren.model.ModelDrawerMenuItems;

import java.util.ArrayList;

/**
 * Navigation drawer rows (icon in R.id.imageViewIcon, label). A tapped row reports its position
 * and label to the listener, which dispatches by label.
 */
public class AdapterDrawerItem extends BaseAdapter {

    private final Context context;
    private final ArrayList<ModelDrawerMenuItems> list;
    /**
     * May stay null, and taps are then ignored.
     */
    private OnAdapterListener onAdapterListener;

    public AdapterDrawerItem(Context context, ArrayList<ModelDrawerMenuItems> list) {
        this.context = context;
        this.list = list;
    }

    public interface OnAdapterListener {
        void onItemClicked(int itemPos, String navMenuTitle);
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ModelDrawerMenuItems getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_drawer_item, parent, false);
        ModelDrawerMenuItems item = list.get(position);
        ((ImageView) view.findViewById(R.id.imageViewIcon)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.textViewName)).setText(item.name);
        // Set on every bind so that a recycled view does not keep the highlight of the row it
        // showed before.
        view.setSelected(item.isSelected);
        // Replaced on every bind, so the captured position and item belong to the row now shown:
        // row 3 reused as row 0 reports 0 and row 0's label.
        view.setOnClickListener(v -> {
            if (onAdapterListener != null) onAdapterListener.onItemClicked(position, item.name);
        });
        return view;
    }
}
