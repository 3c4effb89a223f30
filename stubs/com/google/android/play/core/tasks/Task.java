// Stand-in for the Play Core Task; no registry serves Play Core 1.x. There is no store here, so
// every task is already complete and unsuccessful; listeners are called on the main looper.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {
    public boolean isSuccessful() { return false; }

    public ResultT getResult() {
        // The SDK throws RuntimeExecutionException for a failed task, not IllegalStateException.
        throw new IllegalStateException("Task failed: no store service here");
    }

    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
