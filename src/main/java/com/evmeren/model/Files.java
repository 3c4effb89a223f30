package com.evmeren.model;

import java.io.Serializable;

/**
 * The sized variants of a preview image; nothing reads them, so no fields are mapped.
 */
public class Files implements Serializable {
}
