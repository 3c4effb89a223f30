// Stand-in for the Play Core OnCompleteListener; no registry serves Play Core 1.x.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
