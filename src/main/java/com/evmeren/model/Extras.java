/*
 * The fields are public and unset until filled, so any of them may be null.
 */
package com.evmeren.model;

/**
 * The "extras" module of the server settings; ads is "admob", "facebook" or "both".
 */
public class Extras {
    public String feedback_mail;
    public String policy_url;
    public String insta_id;
    public String ads;
}
