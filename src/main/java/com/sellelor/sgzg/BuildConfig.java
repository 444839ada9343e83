package com.sellelor.sgzg;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
