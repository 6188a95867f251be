/*
 * Holds two compile-time boolean switches, both set to false.
 */
package com.telrilix.utils;

public class Constants {

    public static final boolean HIDE_BANNER_AD = false;
    public static final boolean PREFER_APPBRAIN_BANNER_AD = false;
}
