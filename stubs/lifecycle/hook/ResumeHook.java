// Stand-in for the outside lifecycle.hook.ResumeHook that MainActivity calls on resume; no
// registry serves it. It does nothing.
package lifecycle.hook;

import android.app.Activity;

public class ResumeHook {
    private ResumeHook() {}

    public static void onResume(Activity activity) {}
}
