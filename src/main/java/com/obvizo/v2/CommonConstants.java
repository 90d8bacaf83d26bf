package com.obvizo.v2;

/**
 * Only static constants and an enum, with no state.
 */
public class CommonConstants {

    /** Deep links read "sacredheartclon://app#!section=ID&item=ID". */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "sacredheartclon://app";

    /** Date pattern of the sound detail, for example "12 December 2026". */
    public static final String DATE_OUTPUT_FORMATTER_GB_DATETXT4 = "d MMMM yyyy";

    /** The two looks of the minimal article list. */
    public enum MinimalMode { PICTURE, TEXT }
}
