/*
 * Serializable, so it fits in an Intent extra.
 */
package com.evmeren.model;

import java.io.Serializable;

/**
 * A tag whose bios TagSearch lists; passed to it as an intent extra.
 */
public class ModelTags implements Serializable {
    public int id;
    public String name;
}
