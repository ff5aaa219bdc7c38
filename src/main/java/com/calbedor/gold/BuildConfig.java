package com.calbedor.gold;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
