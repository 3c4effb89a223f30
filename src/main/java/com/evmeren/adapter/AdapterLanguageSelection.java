/*
 * Each row is a RadioButton inflated from row_language. The adapter, not the list view, keeps the
 * single choice in selectedPosition and redraws every row after a tap.
 */
package com.evmeren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.evmeren.R;
import com.evmeren.model.ModelLanguage;

import java.util.ArrayList;

/**
 * Single-choice language list for the language dialog. The row at selectedPosition starts
 * checked; selectedItem stays null until the user picks a row. Rows take their own clicks, so
 * picking one does not close the dialog; its Done button reads selectedItem.
 */
public class AdapterLanguageSelection extends BaseAdapter {

    private final Context context;
    private final ArrayList<ModelLanguage> list;
    /**
     * Index of the checked row; each row compares its position against it on every getView.
     */
    private int selectedPosition;
    private ModelLanguage selectedItem;

    public AdapterLanguageSelection(Context context, ArrayList<ModelLanguage> list, int selectedPosition) {
        this.context = context;
        this.list = list;
        this.selectedPosition = selectedPosition;
    }

    public ModelLanguage getSelectedItem() {
        return selectedItem;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ModelLanguage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the row layout must be a RadioButton, since the view is cast to one.
        RadioButton view = (RadioButton) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_language, parent, false));
        view.setText(list.get(position).name);
        view.setChecked(position == selectedPosition);
        // Tapping row 0 while row 2 is checked sets selectedPosition to 0, and
        // notifyDataSetChanged redraws all rows, so row 2 comes back unchecked and row 0 checked.
        view.setOnClickListener(v -> {
            selectedPosition = position;
            selectedItem = list.get(position);
            notifyDataSetChanged();
        });
        return view;
    }
}
