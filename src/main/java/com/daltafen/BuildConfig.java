package com.daltafen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
