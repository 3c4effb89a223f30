/*
 * Edit text that reports the Back key, with the current text, to a listener before the input
 * method handles it, so callers can react when the keyboard is dismissed.
 */
package com.miguelcatalan.materialsearchview.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextBackEvent extends AppCompatEditText {
    private EditTextImeBackListener mOnImeBack;

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    public EditTextBackEvent(Context context, AttributeSet attrs){ super(context, attrs); }
    public EditTextBackEvent(Context context){ super(context); }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only the key release fires, so one Back press gives one callback; with no listener set
        // the event is still passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) mOnImeBack.onImeBack(this, this.getText().toString());
        }
        return super.dispatchKeyEvent(event);

    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    public interface EditTextImeBackListener {
        public abstract void onImeBack(EditTextBackEvent ctrl, String text);
    }
}
