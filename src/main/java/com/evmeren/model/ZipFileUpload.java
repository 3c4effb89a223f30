package com.evmeren.model;

import java.io.Serializable;

/**
 * An item's uploaded zip file; nothing reads it, so no fields are mapped.
 */
public class ZipFileUpload implements Serializable {
}
