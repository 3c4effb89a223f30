/*
 * Serializable, so a whole bio can travel as an intent extra to the bio screen. The constructor
 * sets only viewType. All text fields stay null until set, so ad and promo rows have no message or
 * sms id.
 */
package com.evmeren.model;

import java.io.Serializable;

/**
 * One row of a bios list. viewType is one of Utility.VIEW_TYPE_*; only listing rows carry a bio,
 * and promo rows carry modelPromoBanner. Equality is identity, so a shared placeholder row is found
 * again by list.contains / list.remove.
 */
public class ModelBios implements Serializable {

    public int viewType;
    public ModelPromoBanner modelPromoBanner;
    private String message;
    private String likes;
    /**
     * The key that DatabaseHandler's tables hold as unique, and the value that the favourite state
     * is matched on.
     */
    private String smsId;
    private String languageId;
    private String languageName;
    private String username;
    /**
     * Not stored by DatabaseHandler; on read it is set from whether this sms id appears in the
     * favourites table.
     */
    private boolean fav;

    public ModelBios(int viewType) {
        this.viewType = viewType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getUsername() {
        return username;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
