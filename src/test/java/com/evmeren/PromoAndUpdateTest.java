/*
 * Robolectric tests of the promo banners and of the update mark on the drawer icon, both driven by
 * the settings the splash screen loads. splashWith() starts the local BiosServer on port 8765 with
 * the given data, clears app.settingContent, runs SplashActivity and waits until MyApplication
 * holds both a promo item and settings. MainActivity builds after that read those fields, so the
 * splash run must come first. The server is stopped after each test so the next start can bind the
 * same port.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeren.model.ModelBios;
import com.evmeren.utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BiosServer;

@RunWith(RobolectricTestRunner.class)
public class PromoAndUpdateTest {
    private final MyApplication app = MyApplication.getInstance();

    @Before
    public void chooseType() {
        // Set before each test so every MainActivity built here starts with the same type.
        app.getPrefManager().setSelectedType("3");
    }

    @After
    public void stopServer() {
        BiosServer.stop();
    }

    /** Runs the splash screen against the server with this data until the settings are in. */
    private void splashWith(InputStream data) throws Exception {
        BiosServer.start(8765, data);
        // Cleared so the wait below passes only once this run has loaded settings, not on a value
        // left by an earlier run.
        app.settingContent = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.until(() -> app.promoItem != null && app.settingContent != null);
    }

    /**
     * Depth-first walk that adds the root too when it matches the type.
     */
    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, out);
    }

    private static List<String> promoTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only promo rows hold this title view; other rows give null and are skipped.
            TextView title = list.getChildAt(i).findViewById(R.id.txtTitleBanner);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void promoRowsFromTheServersListShowInBothTabs() throws Exception {
        splashWith(SplashTest.data());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> lists = new ArrayList<>();
        collect(main.getWindow().getDecorView(), RecyclerView.class, lists);
        // Only the bio lists are kept, one per tab, so exactly two are expected.
        lists.removeIf(v -> v.getId() != R.id.recyclerViewBios);
        assertEquals(2, lists.size());
        for (View list : lists) {
            // Each list must show a promo row within 10 s, and its first title must be one of the
            // two promos in the data.
            Screens.until(() -> !promoTitles((RecyclerView) list).isEmpty());
            String title = promoTitles((RecyclerView) list).get(0);
            assertTrue(title, title.equals("Daily Notes") || title.equals("Color Cards"));
        }
    }

    private int drawerIcon() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The drawable resource the navigation icon was created from, which tells which icon is
        // shown.
        return shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId();
    }

    @Test
    public void drawerIconShowsTheUpdateMarkOnlyForANewerServerVersion() throws Exception {
        // The app's own version code written in the server data's app_ver format.
        String current = "\"app_ver\": \"" + BuildConfig.VERSION_CODE + "\"";
        // Server data with app_ver one above the build's version code is expected to give the
        // update icon; an equal version gives the plain drawer icon.
        splashWith(SplashTest.data("\"app_ver\": \"136\"", "\"app_ver\": \"" + (BuildConfig.VERSION_CODE + 1) + "\""));
        assertEquals(R.drawable.ic_menu_update, drawerIcon());
        splashWith(SplashTest.data("\"app_ver\": \"136\"", current));
        assertEquals(R.drawable.ic_drawer, drawerIcon());
    }

    /** A promo without a link is left out while its app is installed; a list gets one promo row, on top. */
    @Test
    public void promoListSkipsInstalledAppsWithoutALinkAndAddsOneRow() throws Exception {
        splashWith(SplashTest.data());
        // Installing a package through the shadow package manager; afterwards getPromoBanner is
        // expected to hold one entry.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.colorcards";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals(1, app.getPromoBanner().size());

        // Two plain bio rows for the promo row to join.
        ArrayList<ModelBios> rows = new ArrayList<>(Arrays.asList(new ModelBios(1), new ModelBios(1)));
        // Called twice, yet only one promo row is added (3 rows, not 4), and it goes to index 0.
        Utility.addPromoBannerToList(rows);
        Utility.addPromoBannerToList(rows);
        assertEquals(3, rows.size());
        assertEquals(Utility.VIEW_TYPE_PROMO_BANNER, rows.get(0).viewType);
        assertEquals("Daily Notes", rows.get(0).modelPromoBanner.title);
        assertEquals("https://example.com/apps/daily-notes", rows.get(0).modelPromoBanner.storeLink);
    }
}
