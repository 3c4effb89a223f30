// Stand-in for the Facebook Audience Network Ad type; no registry serves that SDK.
package com.facebook.ads;

public interface Ad {
}
