package com.evmeren.utility;

/**
 * Calls MainActivity makes on the fragment of its current tab.
 */
public interface FragmentInterface {

    /**
     * The tab was selected.
     */
    void fragmentBecameVisible();

    /**
     * The tab was reselected: scroll back to the top.
     */
    void onFabGoToTopClicked();
}
