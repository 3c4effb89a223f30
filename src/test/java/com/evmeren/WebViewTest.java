/*
 * Opens WebViewActivity with a URL and title extra, first online, where the shadow WebView records
 * the URL and the empty layout stays hidden, then offline, where the empty layout shows and retry
 * loads nothing. Putting the saved network back and tapping the connection bar loads the page
 * after a second's delay.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evmeren.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /** Robolectric's WebView fetches nothing; it keeps the URL it was told to load. */
    @Test
    public void showsThePageAndTitleAndRetriesOnceOnline() {
        Application app = RuntimeEnvironment.getApplication();
        String url = app.getString(R.string.privacy_policy_link);
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", url).putExtra("title", "Privacy Policy");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webViewPrivacy)).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.textView_webView_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.layout_empty_webView).getVisibility());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The online NetworkInfo is saved before clearing so the same object can be restored.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity offline = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = offline.findViewById(R.id.webViewPrivacy);
        View empty = offline.findViewById(R.id.layout_empty_webView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        offline.findViewById(R.id.button_retry_webView).performClick();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // While offline no URL was handed to the WebView at all.
        assertNull(shadowOf(web).getLastLoadedUrl());

        // back online, a tap on the connection bar reloads a second later, as retry does
        shadowOf(cm).setActiveNetworkInfo(online);
        // Resetting the last-click time and idling a second keep the tap below from counting as
        // too soon after an earlier click.
        Utils.Companion.setMLastClickTime(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        offline.findViewById(R.id.layout_snack_check_internet_web).performClick();
        // The reload runs after a delay, so the clock must move a second before the URL is
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
