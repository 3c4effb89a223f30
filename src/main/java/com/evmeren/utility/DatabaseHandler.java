/*
 * One SQLite file holds four identically shaped tables: favourites, saved bios and two offline
 * caches, one per list order. Writes insert with CONFLICT_REPLACE on the unique sms_id, so a
 * repeated write deletes the old row and inserts a fresh one with a new, higher id. Every read
 * orders by that id, which gives both the newest-first order and the kept list order. All reads go
 * through read, which also joins the favourites table to set each bio's favourite flag.
 */
package com.evmeren.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmeren.model.ModelBios;

import java.util.ArrayList;

/**
 * Local store of favourite bios, saved (possibly edited) bios and, per order, the first bios of a
 * tab kept for offline use. Every table holds one row per sms id with the same columns.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bios.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FAV = "fav_bios";
    private static final String TABLE_SAVED = "saved_bios";
    private static final String TABLE_OFFLINE_NTO = "offline_bios_nto";
    private static final String TABLE_OFFLINE_POPULAR = "offline_bios_popular";

    private static final String KEY_ID = "id";
    private static final String KEY_SMS_ID = "sms_id";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_LIKES = "likes";
    private static final String KEY_LANGUAGE_NAME = "language_name";

    /**
     * How many bios of a tab's first page are kept for offline use.
     */
    private static final int OFFLINE_LIMIT = 20;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The same schema is created four times, and sms_id is UNIQUE in each; the
        // replace-on-conflict writes rely on that constraint.
        for (String table : new String[]{TABLE_FAV, TABLE_SAVED, TABLE_OFFLINE_NTO, TABLE_OFFLINE_POPULAR}) {
            db.execSQL("CREATE TABLE " + table + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_SMS_ID + " TEXT UNIQUE, " + KEY_MESSAGE + " TEXT, " + KEY_LIKES + " TEXT, "
                    + KEY_LANGUAGE_NAME + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * No id is put, so SQLite assigns the next AUTOINCREMENT value. The favourite flag is not
     * stored but derived on read.
     */
    private static ContentValues toValues(ModelBios bio) {
        ContentValues values = new ContentValues();
        values.put(KEY_SMS_ID, bio.getSmsId());
        values.put(KEY_MESSAGE, bio.getMessage());
        values.put(KEY_LIKES, bio.getLikes());
        values.put(KEY_LANGUAGE_NAME, bio.getLanguageName());
        return values;
    }

    /**
     * Rows of a table in the given order, each marked favourite when its sms id is a favourite.
     * With withAdsBanner a banner row follows every fourth bio, as in Utility.parseRes.
     */
    private ArrayList<ModelBios> read(String table, String orderBy, boolean withAdsBanner) {
        ArrayList<ModelBios> list = new ArrayList<>();
        // The LEFT JOIN keeps every row of the read table, and the IS NOT NULL column is 1 when a
        // favourite with the same sms id exists and 0 otherwise. Because sms_id is unique in the
        // favourites table, each row matches at most once. A row with a null sms id never matches,
        // since NULL = NULL is not true in SQL.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT t." + KEY_SMS_ID + ", t." + KEY_MESSAGE + ", t." + KEY_LIKES
                + ", t." + KEY_LANGUAGE_NAME + ", f." + KEY_SMS_ID + " IS NOT NULL FROM " + table + " t LEFT JOIN " + TABLE_FAV
                + " f ON f." + KEY_SMS_ID + " = t." + KEY_SMS_ID + " ORDER BY t." + KEY_ID + " " + orderBy, null);
        try {
            while (cursor.moveToNext()) {
                ModelBios bio = new ModelBios(Utility.VIEW_TYPE_LISTING);
                bio.setSmsId(cursor.getString(0));
                bio.setMessage(cursor.getString(1));
                bio.setLikes(cursor.getString(2));
                bio.setLanguageName(cursor.getString(3));
                bio.setFav(cursor.getInt(4) == 1);
                list.add(bio);
                // The count includes earlier banner rows, so banners land on every
                // ADS_POSITION_LIST-th row. Were the constant 5, four bios give size 4, 4+1
                // divides evenly and the banner becomes row 5; the next banner comes when size
                // reaches 9.
                if (withAdsBanner && (list.size() + 1) % Utility.ADS_POSITION_LIST == 0) {
                    list.add(new ModelBios(Utility.VIEW_TYPE_ADS_BANNER));
                }
            }
        } finally {
            // Closed in finally, so an exception while reading does not leak the cursor.
            cursor.close();
        }
        return list;
    }

    public void addToFav(ModelBios bio) {
        // Re-adding an existing favourite replaces its row and gives it a new id, which moves it
        // to the top of getAllFav.
        getWritableDatabase().insertWithOnConflict(TABLE_FAV, null, toValues(bio), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFav(String smsId) {
        getWritableDatabase().delete(TABLE_FAV, KEY_SMS_ID + " = ?", new String[]{smsId});
    }

    public boolean checkIsFav(String smsId) {
        // Counts the matching rows rather than loading them.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAV, KEY_SMS_ID + " = ?", new String[]{smsId}) > 0;
    }

    public ArrayList<String> getAllFavSmsIds() {
        ArrayList<String> ids = new ArrayList<>();
        // There is no ORDER BY, so the ids come in whatever order SQLite returns them.
        Cursor cursor = getReadableDatabase().query(TABLE_FAV, new String[]{KEY_SMS_ID}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * Newest favourite first.
     */
    public ArrayList<ModelBios> getAllFav(boolean withAdsBanner) {
        return read(TABLE_FAV, "DESC", withAdsBanner);
    }

    /**
     * Saving a bio again replaces its earlier text and moves it to the top.
     */
    public void addToSaved(ModelBios bio) {
        getWritableDatabase().insertWithOnConflict(TABLE_SAVED, null, toValues(bio), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteSaved(String smsId) {
        getWritableDatabase().delete(TABLE_SAVED, KEY_SMS_ID + " = ?", new String[]{smsId});
    }

    public void deleteAllSaved() {
        getWritableDatabase().delete(TABLE_SAVED, null, null);
    }

    /**
     * Newest saved bio first.
     */
    public ArrayList<ModelBios> getAllSaved(boolean withAdsBanner) {
        return read(TABLE_SAVED, "DESC", withAdsBanner);
    }

    public void addOfflineBioNTO(ArrayList<ModelBios> list) {
        replaceOffline(TABLE_OFFLINE_NTO, list);
    }

    public void addOfflineBioPopular(ArrayList<ModelBios> list) {
        replaceOffline(TABLE_OFFLINE_POPULAR, list);
    }

    /**
     * Replaces the table's rows with the first OFFLINE_LIMIT bio rows of the list; ad, promo and
     * loading rows are skipped. The list is copied first because the screen may still change it.
     */
    private void replaceOffline(String table, ArrayList<ModelBios> list) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts share one transaction. If any step throws, endTransaction
        // runs without setTransactionSuccessful, the work rolls back and the previous cached rows
        // stay.
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            int count = 0;
            for (ModelBios bio : new ArrayList<>(list)) {
                if (bio == null || bio.viewType != Utility.VIEW_TYPE_LISTING || bio.getSmsId() == null) continue;
                // The post-increment counts only rows that passed the filter. Rows seen with count
                // 0 to 19 are inserted; the 21st eligible row sees 20 and ends the loop, so at
                // most 20 rows are kept.
                if (count++ == OFFLINE_LIMIT) break;
                db.insertWithOnConflict(table, null, toValues(bio), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The kept bios of an order ("nto" or any other value for popular), in list order.
     */
    public ArrayList<ModelBios> getOfflineBios(String order) {
        // ASC returns the rows in the order replaceOffline inserted them, which is the order of
        // the list it was given.
        return read(Utility.ORDER_NEW_TO_OLD.equals(order) ? TABLE_OFFLINE_NTO : TABLE_OFFLINE_POPULAR, "ASC", false);
    }
}
