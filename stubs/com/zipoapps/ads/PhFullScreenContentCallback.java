// Stand-in for the premium helper's full-screen ad callback; no registry serves that library.
// Interstitials show nothing here and the app only ever passes null, so it declares no callbacks.
package com.zipoapps.ads;

public abstract class PhFullScreenContentCallback {
}
