/*
 * Serializable, so it can ride along inside a ModelBios row; all fields are public and unset until
 * filled.
 */
package com.evmeren.model;

import java.io.Serializable;

/**
 * A promoted app shown as a list row. Colours are hex strings without '#'; position is 1-based
 * (0 or less goes to the top).
 */
public class ModelPromoBanner implements Serializable {
    public String title;
    public String desc;
    public String appIcon;
    public String storeLink;
    public String storePackage;
    public String colorRight;
    public String colorLeft;
    public int position;
}
