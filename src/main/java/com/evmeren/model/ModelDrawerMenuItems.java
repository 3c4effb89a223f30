/*
 * The fields are public and mutable, and AdapterDrawerItem reads all three on every bind, so a
 * change shows on its next redraw.
 */
package com.evmeren.model;

/**
 * One navigation drawer row: icon drawable, label (clicks are dispatched by it) and selected state.
 */
public class ModelDrawerMenuItems {
    public int icon;
    public String name;
    public boolean isSelected;

    public ModelDrawerMenuItems(int icon, String name, boolean isSelected) {
        this.icon = icon;
        this.name = name;
        this.isSelected = isSelected;
    }
}
