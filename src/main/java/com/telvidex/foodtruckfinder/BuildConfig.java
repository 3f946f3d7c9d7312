package com.telvidex.foodtruckfinder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
