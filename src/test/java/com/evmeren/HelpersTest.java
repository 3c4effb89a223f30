/*
 * Plain unit tests, without Robolectric, for small helpers: color strings in ColorUtils, date
 * checks in DateUtils, image URL building in UrlUtils, and DnsLookup. Each test feeds in fixed
 * inputs, including empty, null and malformed ones, and pins the exact output or exception.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evmeren.model.Data;
import com.evmeren.model.Image;
import com.evmeren.utility.DateUtils;
import com.google.gson.Gson;
import com.talrivo.utils.ColorUtils;

import org.junit.Test;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.net.DnsLookup;
import app.quavoro.utils.UrlUtils;

public class HelpersTest {

    @Test
    public void colorUtilsStripAndReadTheAlphaPair() {
        ColorUtils c = ColorUtils.INSTANCE;
        // An eight-digit value loses its first pair and gains a leading #, while a six-digit value
        // only gains the #.
        assertEquals("#FF0000", c.correctColorName("80FF0000"));
        assertEquals("#FF0000", c.correctColorName("FF0000"));
        assertEquals("#FF0000", c.removeAlphaValue("#FF0000"));
        // For nine digits, "123456789" becomes "#456789", so only the last six are kept.
        assertEquals("#456789", c.removeAlphaValue("123456789"));
        // The first pair of an eight-digit value is the alpha: 80 reads as 0.5 and CC as 0.8, with
        // or without #, at zero tolerance.
        assertEquals(0.5f, c.getAlpha("#80ff0000"), 0f);
        assertEquals(0.8f, c.getAlpha("CCFF0000"), 0f);
        // No alpha pair, a non-hex pair and the empty string all read as fully opaque.
        for (String opaque : new String[]{"#FF0000", "#ZZFF0000", ""}) assertEquals(1.0f, c.getAlpha(opaque), 0f);
    }

    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
    }

    @Test
    public void dateUtilsCompareWithToday() throws Exception {
        DateUtils.Companion d = DateUtils.Companion;
        String f = "dd/MM/yyyy";
        // day formats today plus an offset in the same pattern. A start of today with an empty end
        // passes, but yesterday with a null end fails. The two ranges that include today pass, and
        // the one starting tomorrow fails.
        assertTrue(d.checkForDateRange(day(0), "", f));
        assertFalse(d.checkForDateRange(day(-1), null, f));
        assertTrue(d.checkForDateRange(day(-1), day(0), f));
        assertTrue(d.checkForDateRange(day(0), day(1), f));
        assertFalse(d.checkForDateRange(day(1), day(2), f));
        assertTrue(d.isToday(day(0), f));
        assertFalse(d.isToday(day(-1), f));

        // The stored value is the epoch milliseconds of 10:00:00 local time. One second later
        // passes and the same second fails, a blank stored value gives false, and bad text on
        // either side throws.
        long stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-01 10:00:00").getTime();
        assertTrue(d.compareDate("2024-05-01 10:00:01", "" + stored));
        assertFalse(d.compareDate("2024-05-01 10:00:00", "" + stored));
        assertFalse(d.compareDate("2024-05-01 10:00:01", " "));
        assertThrows(ParseException.class, () -> d.compareDate("May 1st", ""));
        assertThrows(NumberFormatException.class, () -> d.compareDate("2024-05-01 10:00:01", "yesterday"));
    }

    @Test
    public void urlUtilsJoinFolderSizeAndName() {
        Data data = new Gson().fromJson("{featured_image:{folder_path:'f/',name:'a.png'},preview_image:{folder_path:'p/',name:'b.png'},"
                + "image:{folder_path:'i/',name:'c.png'},icon_banner_image:{folder_path:'u',name:'d.png'}}", Data.class);
        UrlUtils u = UrlUtils.INSTANCE;
        assertEquals("f/a.png", u.getFeaturedImage(data));
        // Low variants put 128px between folder and name, and preview variants use 50pc. The icon
        // folder "u" lacks a trailing slash yet still yields u/128px/d.png.
        assertEquals("f/128px/a.png", u.getLowFeaturedImage(data));
        assertEquals("p/128px/b.png", u.getLowPrevImage(data));
        assertEquals("p/50pc/b.png", u.getOriginalPrevImage(data));
        assertEquals("p/50pc/b.png", u.getPrevImage(data));
        assertEquals("p/50pc/b.png", u.getStickerCategoryUrl(data));
        assertEquals("i/c.png", u.getRateImage(data));
        assertEquals("u/128px/d.png", u.getUpdateImage(data));
        assertEquals("i/c.png", u.getPremiumImage(data.getImage(), true));
        assertEquals("i/128px/c.png", u.getPremiumImage(data.getImage(), false));

        Data bare = new Gson().fromJson("{featured_image:{folder_path:'',name:'a.png'},preview_image:{folder_path:'',name:'b.png'}}", Data.class);
        // With empty folders, the low featured and original preview URLs are empty, but
        // getPrevImage still returns 50pc/b.png.
        assertEquals("", u.getLowFeaturedImage(bare));
        assertEquals("", u.getOriginalPrevImage(bare));
        assertEquals("50pc/b.png", u.getPrevImage(bare));
        Data none = new Data();
        // A default Data and a null Image give an empty string from every getter instead of
        // throwing.
        for (String url : new String[]{u.getFeaturedImage(none), u.getLowFeaturedImage(none), u.getPrevImage(none),
                u.getRateImage(none), u.getStickerCategoryUrl(none), u.getUpdateImage(none), u.getPremiumImage((Image) null, true)})
            assertEquals("", url);
    }

    @Test
    public void dnsLookupResolvesLiteralsAndRejectsNull() throws Exception {
        // An address literal comes back as one address, and a null host raises
        // UnknownHostException with the message "hostname == null".
        List<?> v4 = DnsLookup.lookup("127.0.0.1");
        assertEquals(1, v4.size());
        assertEquals("127.0.0.1", ((InetAddress) v4.get(0)).getHostAddress());
        assertTrue(((InetAddress) DnsLookup.lookup("::1").get(0)).isLoopbackAddress());
        UnknownHostException e = assertThrows(UnknownHostException.class, () -> DnsLookup.lookup(null));
        assertEquals("hostname == null", e.getMessage());
    }
}
