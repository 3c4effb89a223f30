/*
 * Both fields are public and null until assigned.
 */
package com.evmeren.model;

/**
 * A bio language; an empty id stands for all languages.
 */
public class ModelLanguage {
    public String id;
    public String name;
}
