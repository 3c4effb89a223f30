/*
 * Both fields are public and stay null unless filled; no URL is built here.
 */
package com.evmeren.model;

import java.io.Serializable;

/**
 * A server image: its URL is folder_path followed by an optional size folder and name.
 */
public class Image implements Serializable {
    public String folder_path;
    public String name;
}
