// Stand-in for the MaterialSearchView library's search bar; no registry serves that library. A
// small working search view built in code: a back button, the project's EditTextBackEvent as the
// query field and a clear button. Closed (GONE) until showSearch or its menu item is clicked.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.miguelcatalan.materialsearchview.utils.EditTextBackEvent;

public class MaterialSearchView extends FrameLayout {
    private final ImageButton backButton, clearButton;
    private final EditTextBackEvent queryText;
    private boolean searchOpen;
    private SearchViewListener searchViewListener;
    private OnQueryTextListener onQueryTextListener;
    private OnClickListener onBackClick;

    public MaterialSearchView(Context context) { this(context, null); }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        // The library's XML attributes, such as searchBackIcon and android:hint, are not read, and
        // both buttons stay blank until setBackIcon and setCloseIcon are called, where the library
        // shows default icons.
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        backButton = new ImageButton(context);
        clearButton = new ImageButton(context);
        queryText = new EditTextBackEvent(context);
        backButton.setBackground(null);
        clearButton.setBackground(null);
        clearButton.setVisibility(GONE);
        queryText.setBackground(null);
        queryText.setSingleLine(true);
        queryText.setInputType(InputType.TYPE_CLASS_TEXT);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A fixed hint; the library also offers setHint.
        queryText.setHint("Search");
        bar.addView(backButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bar.addView(queryText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar.addView(clearButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setVisibility(GONE);

        backButton.setOnClickListener(v -> {
            if (onBackClick != null) onBackClick.onClick(v);
            else closeSearch();
        });
        clearButton.setOnClickListener(v -> queryText.setText(""));
        // The search key, or enter on a hardware keyboard (on key down only), submits the query.
        queryText.setOnEditorActionListener((v, actionId, event) -> {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) submitQuery();
            return true;
        });
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (onQueryTextListener != null) onQueryTextListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /** Closes the search unless the listener handled the query (returned true). */
    private void submitQuery() {
        String query = queryText.getText().toString();
        if (onQueryTextListener == null || !onQueryTextListener.onQueryTextSubmit(query)) closeSearch();
    }

    public boolean isSearchOpen() { return searchOpen; }

    /**
     * animate is ignored and the bar appears at once; the library reveals it with an animation.
     */
    public void showSearch(boolean animate, boolean requestFocus) {
        if (searchOpen) return;
        searchOpen = true;
        setVisibility(VISIBLE);
        if (requestFocus && queryText.requestFocus()) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(queryText, InputMethodManager.SHOW_IMPLICIT);
        }
        if (searchViewListener != null) searchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        if (!searchOpen) return;
        searchOpen = false;
        queryText.clearFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(queryText.getWindowToken(), 0);
        setVisibility(GONE);
        if (searchViewListener != null) searchViewListener.onSearchViewClosed();
    }

    public void setQuery(CharSequence query, boolean submit) {
        queryText.setText(query);
        queryText.setSelection(queryText.length());
        if (submit && queryText.length() > 0) submitQuery();
    }

    /** Clicking the item opens the search with the keyboard. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch(true, true);
            return true;
        });
    }

    public void setBackIcon(Drawable drawable) { backButton.setImageDrawable(drawable); }

    public void setCloseIcon(Drawable drawable) { clearButton.setImageDrawable(drawable); }

    public void setHintTextColor(int color) { queryText.setHintTextColor(color); }

    /** There is no suggestion list in this stand-in. */
    public void dismissSuggestions() {}

    /** There is no voice button in this stand-in, so the listener is never called. */
    public void setOnVoiceClick(OnClickListener listener) {}

    /** Replaces the back button's default action (closing the search). */
    public void setOnBackClick(OnClickListener listener) { onBackClick = listener; }

    public void setOnFocusChangeListenerCustom(OnFocusChangeListener listener) {
        queryText.setOnFocusChangeListener(listener);
    }

    public void setOnSearchViewListener(SearchViewListener listener) { searchViewListener = listener; }

    public void setOnQueryTextListener(OnQueryTextListener listener) { onQueryTextListener = listener; }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
